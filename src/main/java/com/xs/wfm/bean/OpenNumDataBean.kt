/*
 * Immutable record of level and count strings, an amount, an OpenAccountActRule list and a remark,
 * all nullable.
 */
package com.xs.wfm.bean

data class OpenNumDataBean(
    val currLevel: String?,
    val currOpenNum: String?,
    val nextLevelOpenNum: String?,
    val profitAmt: String?,
    val actRuleList: List<OpenAccountActRule>?,
    val remark: String?,
)
