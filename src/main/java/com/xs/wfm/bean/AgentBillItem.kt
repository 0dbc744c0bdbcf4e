package com.xs.wfm.bean

/**
 * 代理商账单流水
 */
data class AgentBillItem(
    val tradeTime: String?,//交易时间
    val tradeAmount: String?,//交易金额
    val direction: String?,//收支方向 1支出
    val imageUrl: String?,//类型图标
    val tradeTypeName: String?//交易类型名称
)
