package com.xs.wfm.bean

/**
 * 商户收款记录返回
 */
data class QueryPayeeBillResponseBean(
    val total: Int?,//总条数
    val rows: List<PayeeBillItem>?
)

/**
 * 一个商户在统计期内的收款汇总
 */
data class PayeeBillItem(
    val shopName: String?,
    val shopNo: String?,
    val tradeAmount: String?,
    val tradeCount: String?
)
