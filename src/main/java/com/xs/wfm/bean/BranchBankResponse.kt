package com.xs.wfm.bean

/**
 * 支行查询返回
 */
data class BranchBankResponse(
    val rows: List<BranchBankRowsResponse>?
)
