/*
 * Request carrying only a county name, which defaults to mLocation's county, read afresh each time
 * an instance is built.
 */
package com.xs.wfm.bean

import com.xs.wfm.base.XsConstant

data class AdvertisingNoJurisRequest(
    val countyName: String? = XsConstant.AppConfig.mLocation.county
)
