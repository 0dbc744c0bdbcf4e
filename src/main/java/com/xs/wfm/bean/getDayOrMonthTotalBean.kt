package com.xs.wfm.bean

/**
 * PC端首页-日期全部信息查询请求
 */
data class getDayOrMonthTotalBean(
    val dateType: Int,//1 按日，2 按月
    val date: String//yyyy-MM-dd 或 yyyy-MM
)
