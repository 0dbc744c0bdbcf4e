package com.xs.wfm.bean

/**
 * Describe:版本请求bean
 */
data class VersionRequest(
        val version: String?,//版本号,1.0.1
        val channel: String? = null,
        val appId: String? = "1",
        val phoneType: String? = "1",//手机类型 1：安卓  2：IOS
        val odName: String? = "2"
)
