package com.xs.wfm.bean

/**
 * 修改密码请求（登录密码、提现密码）
 */
class ChangePasswordRequest
