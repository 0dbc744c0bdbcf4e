package com.xs.wfm.bean

/**
 * 支行
 */
data class BranchBankRowsResponse(
    val bankName: String?,//支行名称
    val bankBranchNo: String?//支行行号
)
