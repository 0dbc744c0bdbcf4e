package com.xs.wfm.bean

/**
 * 账单筛选的交易类型，isSelected 为当前选中项
 */
data class BillTradingTypeBean(
    val typeName: String?,//类型名称
    var isSelected: Boolean,
    val tradeType: String?//类型编码，null 为全部
)
