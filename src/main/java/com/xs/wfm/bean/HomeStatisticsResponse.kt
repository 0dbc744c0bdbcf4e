package com.xs.wfm.bean

/**
 * 概要：显示首页统计信息
 */
data class HomeStatisticsResponse(
    val agentCount: String,//代理商--直属--二代
    val merchantCount: String,//商户--直属--二代
    val todayTotalTradeAmt: String,//商户--直属--交易额
    val yestTotalTradeAmt: String,//商户--直属--昨日交易额
    val salesmanTodayTotalTradeAmt: String,//业务员--直属--交易额
    val salesmanYestTotalTradeAmt: String,//业务员--直属--昨日交易额
    val salesmanTodayMerchantCount: String,///业务员--直属--二代--今日商户进件数量
    val salesmanYestMerchantCount: String,///业务员--直属--二代--昨天商户进件数量
    val yesTerDayEarnings: String?,//昨日收益
    val monthTotalTradeAmt: String?,///月--商户--交易额
    val salesmanMonthTotalTradeAmt: String?,///月--业务员--交易额
    val monthMerchantCount: String?,///月--商户--二代进件
    val salesmanMonthMerchantCount: String?,///月--业务员--直属--二代进件
    val monthEarnings: String?,///月收益
    val orgName: String?
)
