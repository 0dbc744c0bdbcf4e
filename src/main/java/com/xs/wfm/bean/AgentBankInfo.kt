/*
 * Holds an agent's bank card, bank and branch details, all nullable; id, cardUrl and abcCode are
 * mutable, so changing them after construction also changes equals and hashCode results.
 */
package com.xs.wfm.bean

data class AgentBankInfo(
    val bankName: String?,
    val accountName: String?,
    val cardNo: String?,
    val bankAccountType: String?,
    val cardCheckStatus: String?,
    val cardType: String?,
    val bankBranchName: String?,

    val bankBranchNo: String?,
    val bankNo: String?,
    val parentBankNo: String?,
    val bankCode: String?,

    var id: String?,

    var cardUrl: String?,
    var abcCode: String?
)
