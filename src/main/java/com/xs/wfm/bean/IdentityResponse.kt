package com.xs.wfm.bean

/**
 * 身份证识别结果
 */
data class IdentityResponse(
    val cardUrl: String?,//证件照片地址
    val idNo: String?,//证件号
    val idName: String?,//姓名
    val address: String?,//证件地址
    val validity: String?//有效期 2017.05.18-2037.05.18
)
