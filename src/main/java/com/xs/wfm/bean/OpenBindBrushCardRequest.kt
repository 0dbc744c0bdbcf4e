/*
 * Immutable request carrying shop id, device number and platform, each possibly null.
 */
package com.xs.wfm.bean

data class OpenBindBrushCardRequest(
    val shopId: String?,
    val devNo: String?,
    val platform: String?
)
