package com.xs.wfm.bean

/**
 * 支行
 */
data class BranchBankRowsResponse(
    val bankName: String?,//支行名称
    val bankBranchNo: String?,//支行行号
    val bankNo: String? = null,//银行行号（选银行时）
    val parentBankNo: String? = null,//所属银行联行号
    val bankCode: String? = null//银行编码
)
