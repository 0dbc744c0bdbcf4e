package com.xs.template.bean

/**
 * 版本检查结果：更新状态、最新版本号、下载地址、更新详情
 */
data class VersionInfo(
    val state: String?,
    val phoneVersion: String?,
    val downLoadUrl: String?,
    val versionDetail: String?
)
