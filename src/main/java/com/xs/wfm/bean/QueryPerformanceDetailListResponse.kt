/*
 * Pairs a nullable list of detail items with nullable totals and identifiers, all kept as strings,
 * and nothing here computes the totals from the list.
 */
package com.xs.wfm.bean

data class QueryPerformanceDetailListResponse(
    val list: List<QueryPerformanceDetailListItem>?,
    val orgName: String?,
    val orgNo: String?,
    val shopName: String?,
    val shopNo: String?,
    val totalProfitAmount: String?,
    val totalTradeAmout: String?,
    val totalTradeCount: String?
)
