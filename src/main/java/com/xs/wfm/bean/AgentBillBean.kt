package com.xs.wfm.bean

/**
 * 代理商账单：一个月的收支及当月流水
 */
data class AgentBillBean(
    val billMonth: String?,//账单月份
    val expenditure: String?,//支出
    val income: String?,//收入
    val agentBillList: List<AgentBillItem>?//当月流水
)
