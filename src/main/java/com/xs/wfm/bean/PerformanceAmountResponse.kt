package com.xs.wfm.bean

/**
 * 业绩数据
 **/
data class PerformanceAmountResponse(
    /**
     * 本月收益
     */
    val monthEarnings: String?,
    /**
     * 业务员总交易额
     */
    val salesmanAllTotalTradeAmt: String?,
    /**
     * 业务员今日交易额
     */
    val salesmanTodayTotalTradeAmt: String?,
    /**
     * 业务员昨日交易额
     */
    val salesmanYestTotalTradeAmt: String?,
    /**
     * 业务员总新增商户数
     */
    val salesmanAllMerchantCount: String?,
    /**
     * 业务员今日新增商户数
     */
    val salesmanTodayMerchantCount: String?,
    /**
     * 业务员昨日新增商户数
     */
    val salesmanYestMerchantCount: String?,
    /**
     * 今日交易额
     */
    val todayTotalTradeAmt: String?,
    /**
     * 昨日收益
     */
    val yesTerDayEarnings: String?,
    /**
     * 昨日交易额
     */
    val yestTotalTradeAmt: String?,
    /**
     * 自有商户数
     */
    val ownCount: String?,
    /**
     * 团队商户数
     */
    val teamCount: String?,
    /**
     * 总数
     */
    val total: String?
)
