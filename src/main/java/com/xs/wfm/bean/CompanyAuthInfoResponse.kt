package com.xs.wfm.bean

/**
 * 企业认证信息
 */
data class CompanyAuthInfoResponse (
    val companyStatus: String?,//	公司认证状态
    val companyRemark: String?,//	认证失败原因
    val accountName: String?,//	开户人
    val bankBranch: String?,//	开户支行
    val bankName: String?,//	银行名称
    val bankBranchName: String?,//	银行支行名称
    val bankNo: String?,//	开户行行号
    val busLicName: String?,//	营业执照名称
    val busLicNum: String?,//	营业执照编号
    val busLicValidation: String?,//	营业执照有效期
    val busLicValidationStart: String?,//	营业执照有效期开始
    val cardNo: String?,//	银行卡号
    val parentBankNo: String?,//	父级开户行行号
    val reservedMobile: String?,//	银行预留手机号
    val userRealName: String?,//	用户认证姓名
    val imgInfos: List<ImageInfo>?//	图片信息
)
