/*
 * One reward level: its trading-volume range and profit share, all kept as nullable strings.
 */
package com.xs.wfm.bean

data class TradeActRule(
    val level: String?,
    val maxTradingVolume: String?,
    val minTradingVolume: String?,
    val rewardProfitSharing: String?
)
