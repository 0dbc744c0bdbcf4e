/*
 * Immutable record of five nullable string fields and an optional TradeActRule list.
 */
package com.xs.wfm.bean

data class OpenActBean(
    val acId: String?,
    val acName: String?,
    val acNo: String?,
    val acType: String?,
    val flag: String?,
    val actRuleList: List<TradeActRule>?
)
