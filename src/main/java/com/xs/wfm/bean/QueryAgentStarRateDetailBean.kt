/*
 * Holds one record of rate and range values, all as nullable strings with no defaults, parsing or
 * checks. Any field may be null, and a caller doing arithmetic must convert and validate the text
 * itself.
 */
package com.xs.wfm.bean

/**
 * As a data class, its equality, hashCode and copy cover all twenty-four fields.
 */
data class QueryAgentStarRateDetailBean(
    val amountEnd: String?,
    val amountStart: String?,
    val bigXsSettleRate: String?,
    val merchantEnd: String?,
    val merchantStart: String?,
    val posSettleRate: String?,
    val profitType: String?,
    val smallXsSettleRate: String?,
    val normalXsSettleRate: String?,
    val starType: String?,
    val wxSettleRate: String?,
    val ylCodeSettleRate: String?,
    val zfbSettleRate: String?,
    val divideTradeAmount: String?,
    val bigYsfSettleRate: String?,
    val smallYsfSettleRate: String?,
    val ysfSettleRate: String?,
    val xsfSettleRate: String?,
    val xsfRate: String?,
    val xsRateLimit: String?,
    val ylQrcodeSmallRate: String?,
    val ylQrcodeCcRate: String?,
    val ylQrcodeDcRate: String?,
    val ylQrcodeDcMax: String?
)
