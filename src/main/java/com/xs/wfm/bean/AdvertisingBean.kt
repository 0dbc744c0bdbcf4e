/*
 * Holds one advertisement's image, jump target and tab details as a nullable-field value that Java
 * serialization can write.
 */
package com.xs.wfm.bean

import java.io.Serializable

data class AdvertisingBean(
    val advertisementImgUrl: String?,
    val jumpType: String?,
    val jumpInfo: String?,
    val advertisementName: String?,
    val primordialTopTabState: String?,
    val topTabStateName: String?,
    val advertisementInfoId: String?
) : Serializable
