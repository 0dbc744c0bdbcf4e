package com.xs.wfm.bean

/**
 * 找回密码（登录密码、提现密码）-短信验证请求
 */
class PasswordReset
