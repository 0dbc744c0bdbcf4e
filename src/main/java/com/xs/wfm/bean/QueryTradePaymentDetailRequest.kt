package com.xs.wfm.bean

/**
 * 绩效交易查询请求
 */
data class QueryTradePaymentDetailRequest(
    val month: String,//统计月份 yyyy-MM
    val type: String//1 直营商户，2 团队，3 下级服务商
)
