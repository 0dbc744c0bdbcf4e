package com.xs.wfm.bean

/**
 * 修改密码请求（登录密码、提现密码）
 */
data class ChangePasswordRequest(
    val userName: String?,//用户名
    val oldPassword: String?,//原密码
    val newPassword: String? = null//新密码，校验原密码时不传
)
