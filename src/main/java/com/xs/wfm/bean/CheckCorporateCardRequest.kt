package com.xs.wfm.bean

/**
 * 核验对公账户请求
 */
data class CheckCorporateCardRequest(
    val accountName: String?,//	String		开户人
    val cardNo: String?,//	String		对公账户
    val amount: String?,//	String		金额
    val bankAccountType: String?,//	String		账户类型
    val bankBranchName: String?,//	String		支行名称
    val bankBranchNo: String?,//	String		支行开户行行号
    val bankName: String?,//	String		开户行
    val parentBankNo: String?,//	String		父级开户行行号
    val bankNo: String?//	String		开户行行号
)
