/*
 * Request naming a product type and advertising space, with county defaulting the same way as
 * AdvertisingNoJurisRequest.
 */
package com.xs.wfm.bean

import com.xs.wfm.base.XsConstant

data class AdvertisingRequest(
    val productType: String?,
    val advertisingSpace: String?,
    val countyName: String? = XsConstant.AppConfig.mLocation.county
)
