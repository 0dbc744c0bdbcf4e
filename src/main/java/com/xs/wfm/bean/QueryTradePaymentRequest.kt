package com.xs.wfm.bean

/**
 * 绩效查询请求（直营、团队、激活业务经理团队）
 */
data class QueryTradePaymentRequest(
    val month: String//统计月份 yyyy-MM
)
