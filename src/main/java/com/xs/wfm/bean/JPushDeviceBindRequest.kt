/*
 * Pairs a device type with a token for a bind request; both may be null.
 */
package com.xs.wfm.bean

data class JPushDeviceBindRequest(
    val devType: String?,
    val token: String?
)
