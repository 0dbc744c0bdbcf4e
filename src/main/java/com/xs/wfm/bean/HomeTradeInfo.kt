package com.xs.wfm.bean

/**
 * 首页交易卡片
 */
data class HomeTradeInfo(
    val type: String?,//卡片类型 01交易额 02商户数
    val firstValue: String?,//标题
    val secondValue: String?,//今日数值
    val threeValue: String?,//昨日数值
    val fourValue: String?//提示
)
