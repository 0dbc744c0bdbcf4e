/*
 * Current level and trade totals, plus an optional list of TradeActRule level rules.
 */
package com.xs.wfm.bean

data class TradeDataBean(
    val currLevel: String?,
    val currSumTradeAmt: String?,
    val nextLevelAmt: String?,
    val profitAmt: String?,
    val actRuleList: List<TradeActRule>?
)
