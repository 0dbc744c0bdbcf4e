package com.xs.wfm.bean

/**
 * 证件识别请求：身份证、营业执照
 */
data class IdentityBean(
    val fileType: String?,//证件类型 2身份证正面 3身份证反面 4营业执照
    val cardImg: String?,//图片base64
    val shopId: String? = null//商户号
)
