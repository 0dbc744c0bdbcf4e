package com.xs.wfm.bean

/**
 * 绩效查询返回
 */
data class QueryTradePaymentResponse(
    val totalTradeAmount: String?,//交易总额
    val totalTradeCount: String?,//交易总笔数
    val totalProfitAmount: String?//分润总额
)
