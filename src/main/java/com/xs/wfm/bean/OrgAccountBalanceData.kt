/*
 * Immutable record of seven non-null strings: withdrawal limits, invoice flag and balances, all
 * kept as text.
 */
package com.xs.wfm.bean

data class OrgAccountBalanceData(
    val pubWithDrawMax: String,
    val pubWithDrawMin: String,
    val priWithDrawMin: String,
    val priWithDrawMax: String,
    val invoiceFlag: String,
    val availableBalance: String,
    val balance: String
)
