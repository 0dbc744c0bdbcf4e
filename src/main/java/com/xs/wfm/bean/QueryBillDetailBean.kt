package com.xs.wfm.bean

/**
 * 商户账单详情查询请求：按支付渠道拆分的交易额
 */
data class QueryBillDetailBean(
    val dateType: Int,//1 按日，2 按月
    val date: String//yyyy-MM-dd 或 yyyy-MM
)
