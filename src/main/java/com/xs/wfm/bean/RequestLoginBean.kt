package com.xs.wfm.bean

/**
 * 登录请求：验证码登录时 password 为短信验证码，账号登录时为密码
 */
data class RequestLoginBean(
    var username: String? = null,//手机号或账号名称
    var password: String? = null
)
