package com.xs.wfm.bean

/**
 * 绑定银行卡请求
 */
data class BindBankCardRequest(
    val cardNo: String?,//卡号
    val bankName: String?,//开户银行
    val bankNo: String?,//开户银行行号
    val parentBankNo: String?,//所属银行联行号
    val bankBranchName: String?,//开户支行
    val bankBranchNo: String?//开户支行行号
)
