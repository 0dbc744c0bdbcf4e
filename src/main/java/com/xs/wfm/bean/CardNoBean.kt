package com.xs.wfm.bean

/**
 * 按卡号查询卡信息（卡名、开户行）
 */
data class CardNoBean(
    val cardNo: String?//银行卡号
)
