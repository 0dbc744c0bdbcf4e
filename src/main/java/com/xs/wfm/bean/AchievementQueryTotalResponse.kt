package com.xs.wfm.bean

/**
 * 业绩查询-汇总返回
 */
data class AchievementQueryTotalResponse(
    val totalTradeAmt: String?,//区间交易总额
    val totalTradeCount: String?,//区间交易总笔数
    val list: List<AchievementDayItem>?//按日汇总
)

/**
 * 某一天的交易汇总
 */
data class AchievementDayItem(
    val tradeDate: String?,//交易日期 yyyy-MM-dd
    val tradeAmt: String?,//交易额
    val tradeCount: String?//交易笔数
)
