package com.xs.wfm.bean

/**
 * 刷新token请求
 */
data class RefreshTokenRequest(
    val refreshToken: String?,
    val scope: String?
)
