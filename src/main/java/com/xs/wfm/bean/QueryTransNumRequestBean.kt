package com.xs.wfm.bean

/**
 * PC端首页-入网交易数量查询请求
 */
data class QueryTransNumRequestBean(
    val dateType: Int,//1 按日，2 按月
    val date: String//yyyy-MM-dd 或 yyyy-MM
)
