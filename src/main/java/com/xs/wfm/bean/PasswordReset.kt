package com.xs.wfm.bean

/**
 * 找回密码（登录密码、提现密码）-短信验证请求
 */
data class PasswordReset(
    val userName: String?,//手机号
    val code: String?,//短信验证码
    val codeType: String?,//验证码类型，见 XsConstant.VerCodeType
    val password: String?//新密码
)
