package com.xs.template.bean

/**
 * 版本检查请求：当前版本号、应用 id、渠道
 */
data class VersionRequest(
    val version: String?,
    val appId: String?,
    val channel: String?
)
