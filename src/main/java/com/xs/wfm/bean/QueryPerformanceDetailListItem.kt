/*
 * Holds one performance row of nullable strings, so amounts and counts must be parsed before any
 * arithmetic.
 */
package com.xs.wfm.bean

data class QueryPerformanceDetailListItem(
    val orgId: String?,
    val orgName: String?,
    val profitAmount: String?,
    val shopName: String?,
    val shopNo: String?,
    val tradeAmount: String?,
    val tradeCount: String?,
    val tradeFeeType: String?
)
