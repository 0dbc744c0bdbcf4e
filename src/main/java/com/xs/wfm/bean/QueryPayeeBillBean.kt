package com.xs.wfm.bean

/**
 * 商户收款记录查询请求
 */
data class QueryPayeeBillBean(
    val dateType: Int,//1 按日，2 按月
    val date: String,//yyyy-MM-dd 或 yyyy-MM
    val page: Int,//页码
    val rows: Int//每页条数
)
