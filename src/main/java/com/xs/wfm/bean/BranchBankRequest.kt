package com.xs.wfm.bean

/**
 * 支行查询请求（分页）
 */
data class BranchBankRequest(
    val data: BranchBankData,
    val pageData: Page
)
