package com.xs.wfm.bean

/**
 * 查询代理商账单请求
 */
data class AgentBillRequest(
    val page: String?,//页码
    val rows: String?,//每页条数
    val billMonth: String?,//账单月份
    val tradeType: String?//交易类型
)
