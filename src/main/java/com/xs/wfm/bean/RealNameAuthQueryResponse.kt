package com.xs.wfm.bean

/**
 * @description 实名认证查询接口
 */
data class RealNameAuthQueryResponse(
    val accountName: String?,// 账户名
    val accountType: String?,// 证件类型01 身份证 ( 通道需要的新编码) 02 临时身份证03 警官证 05 护照 (空、15、17、18、19、20)
    val bankCode: String?,// 开户行省代码
    val bankName: String?,// 开户行名称
    val bankBranch: String?,// 开户行支,不为空，取选择的支行的支行名称
    val bankNo: String?,// 联行号
    val cardNo: String?,// 结算卡卡号
    val cardType: String?,// 卡类型 对私：00：储蓄卡 02：公付通借记卡09：信用
    val cerNo: String?,// 证件号
    val certAddress: String?,// 证件地址
    val certDistrict: String?,// 开户行区代码
    val certValidation: String?,// 证件有效期截止日 证件有效期截止日(格式：yyyyMMdd)
    val certValidationStart: String?,// 证件有效期起始日 证件有效期始日(格式：yyyyMMdd)
    val mobile: String?,// 银行预留手机号
    val parentBankNo: String?,//  开户行联行号
    val userRealName: String?,// 用户真实姓名
    val imgInfos: MutableList<ImageInfo>?
)
//数据项	属性	数据类型	说明	说明
//accountType	String	证件类型01 身份证 ( 通道需要的新编码)
//                        02 临时身份证
//                        03 警官证
//                        05 护照
//                        (空、15、17、18、19、20)	e0560
//                        注：此证件类型为我司类型，若通道需要的类型对应不上，请联系通道业务提供新类型
//cardType	string	卡类型 对私：
//                        00：储蓄卡
//                        02：公付通借记卡
//                        09：信用卡	e0281
//userRealName	string	用户真实姓名	r0407
//cerNo	string	证件号	r0405
//mobile	string	银行预留手机号	r0403
//cardNo	string	结算卡卡号	r0580
//bankName	string	银行卡所属银行名称	r0649
//bankCode	string	开户行联行号银行编号，与联行号二选一，不能同时为空	r0502
//bankNo	string	开户行联行号银行编号，与银行编号二选一，不能同时为空	r0587
//parentBankNo	string	总行联行号	r0609
//certAddress	string	证件地址	e0562
//bankBranch	string	开户行支行	r0124
//certDistrict	string	区代码	u0337
//certValidationStart	string	证件有效期始日（格式：yyyyMMdd）	e0564
//certValidation	string	证件有效期截止日 （格式：yyyyMMdd）	e0563
//imgInfos 图片信息
