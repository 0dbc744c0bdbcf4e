package com.xs.wfm.bean

/**
 * 业绩查询-某日明细返回
 */
data class AchievementQueryTotalDetailResponse(
    val tradeDate: String?,//交易日期
    val totalTradeAmt: String?,//当日交易总额
    val totalTradeCount: String?,//当日交易总笔数
    val list: List<AchievementShopItem>?//按商户汇总
)

/**
 * 某个商户当日的交易汇总
 */
data class AchievementShopItem(
    val shopName: String?,//商户名称
    val tradeAmt: String?,//交易额
    val tradeCount: String?//交易笔数
)
