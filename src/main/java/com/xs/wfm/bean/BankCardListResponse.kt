package com.xs.wfm.bean

/**
 * 代理商结算银行卡
 */
data class BankCardListResponse(
    val cardId: String?,//卡id
    val bankName: String?,//银行名称
    val cardNo: String?,//卡号
    val savePath: String?//银行图标
)
