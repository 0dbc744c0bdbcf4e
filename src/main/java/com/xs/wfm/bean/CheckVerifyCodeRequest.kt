package com.xs.wfm.bean

/**
 * 忘记密码-校验短信验证码并提交修改
 */
data class CheckVerifyCodeRequest(
    val userName: String?,//手机号
    val code: String?,//短信验证码
    val codeType: String?//验证码类型，见 XsConstant.VerCodeType
)
