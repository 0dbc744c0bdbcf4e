package com.xs.wfm.bean

/**
 * 结算账户信息
 */
data class SettlementAccountInfoBean(
        val accountName: String?,
        val cardNo: String?,
        val bankBranch: String?,
        val bankBranchNo: String?,
        val bankName: String?,
        val parentBankNo: String?,
        val bankNo: String?,
        val cardCheckStatus: String?,
        val payStatusError: String?
)
