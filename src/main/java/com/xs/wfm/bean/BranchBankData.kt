package com.xs.wfm.bean

/**
 * 支行查询条件
 */
data class BranchBankData(
    val bankName: String?,//支行名称关键字
    val parentBankNo: String?//所属银行行号
)
