package com.xs.wfm.bean

/**
 * 首页统计请求
 */
data class HomeTradeRequest(
    val date: String?//统计日期 yyyy-MM-dd
)
