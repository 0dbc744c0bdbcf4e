package com.xs.wfm.bean

/**
 * 发送短信验证码请求
 */
data class RequestSendVerCodeBean(
    val mobile: String?,//手机号
    val type: String?//验证码类型 100006登录 100030绑定手机号
)
