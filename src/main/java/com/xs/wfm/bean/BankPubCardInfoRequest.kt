package com.xs.wfm.bean

/**
 * Every field, including bankAccountType and abcCode, is a nullable String with no format check
 * here.
 */
data class BankPubCardInfoRequest(
    val shopId: String?,//代理商id
    val accountName: String?,//公司名称
    val bankAccountType: String?,//账户类型 0私人  1公户
    val bankBranchName: String?,//开户支行
    val bankBranchNo: String?,//开户支行号
    val bankName: String?,//开户行
    val bankNo: String?,//开户行行号
    val cardNo: String?,//银行卡号
    val parentBankNo: String?,//开户行父行号
    val cardUrl: String?,//银行卡照片地址
    val abcCode: String?,//行政区划代码 计算到区县
)
