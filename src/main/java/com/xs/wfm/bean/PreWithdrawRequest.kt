package com.xs.wfm.bean

/**
 * 提现预览请求
 */
data class PreWithdrawRequest(
    val withdrawAmount: String?,//提现金额
    val cardId: String?//卡id
)
