/*
 * Holds one bank card record with its bank, branch, limits, usability and check status, most
 * values kept as strings. Every field is nullable with a default, so the object can be built from
 * any subset of values. Serializable lets the JVM serialize it, and as a data class it gets
 * value-based equality and copy.
 */
package com.xs.wfm.bean

import java.io.Serializable

/**
 * Only id, enableUsed and disableDesc are var and can change after construction. When the
 * constructor omits them, bankAccountType becomes "BC", amount becomes "0.01", and every other
 * field stays null.
 */
data class BankPubCardInfoResponse(
    //银行主链接
    val bGIcons:String?=null,
    //卡类型(0:公户 1:私户)
    val cardType:String?=null,
    //加密后的银行卡
    val encCardNo:String?=null,
    val encMobile:String?=null,
    //银行卡id
    var id:String?=null,
    val mobile:String?=null,
    val savePath:String?=null,
    val signed:String?=null,
    val sort:Int?=null,
    val userId:Int?=null,
    //单笔限额
    val perQuota:String?=null,
    //日限额
    val dailyQuota:String?=null,
    //月限额
    val monthlyQuota:String?=null,
    //银行卡是否可用(1：可用 0：不可用)
    var enableUsed:String?=null,
    //禁用原因
    var disableDesc:String?=null,
    val aviBalance:String?=null,
    //是否支持快捷支付协议支付(true:支持，false:不支持)
    val isSupportProtocol:String?=null,
    //卡银行名称
    val bankName:String?=null,
    //卡号
    val cardNo:String?=null,
    //银行账号类型 ( 银行账号类型:BC:借记卡，CC:贷记卡)
    val bankAccountType:String?="BC",
    //支行名称
    val bankBranchName:String?=null,
    //支行代码
    val bankBranchNo:String?=null,
    //卡图片url
    val cardUrl:String?=null,
    //云提供的bankCode
    val bankCode:String?=null,
    //云提供的code
    val bankNo:String?=null,
    //所属银行(云提供code)
    val parentBankNo:String?=null,
    //名称
    val accountName:String?=null,
    //银行卡校验状态(0：未校验，1：校验通过，2：校验不通过)
    val cardCheckStatus:String?=null,
    val cardNoShow:String?=null,
    //借记卡扣款金额
    val amount:String?="0.01"

): Serializable
