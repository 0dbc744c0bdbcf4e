/*
 * Carries five totals as nullable text; nothing here computes or sums them.
 */
package com.xs.wfm.bean

data class QueryBillDetailResponseBean(
    val wfbTotalAmount: String?,
    val wxTotalAmount: String?,
    val alpTotalAmount: String?,
    val ysfTotalAmount: String?,
    val bYsfRateAmount: String?
)
