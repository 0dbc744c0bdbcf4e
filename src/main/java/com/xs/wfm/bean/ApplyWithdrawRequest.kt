/*
 * Holds one withdrawal application as nullable strings: the amounts, the fees, the card and the
 * password.
 */
package com.xs.wfm.bean

data class ApplyWithdrawRequest(
    val withdrawAmount: String?,//提现金额分
    val fee: String?,//提现手续费分
    val cardId: String?,//卡id
    val password: String?,//登录密码
    val realWithdrawAmount: String?,//实际提现金额分
    val singleFee: String?,
    val taxFee: String?
)
