package com.xs.wfm.bean

/**
 * 首页交易卡片
 */
data class HomeTradeInfo(
    val type: String?,//卡片类型 01交易额 02商户数
    val title: String?,//标题
    val todayValue: String?,//今日数值
    val yesterdayValue: String?,//昨日数值
    val tips: String?//提示
)
