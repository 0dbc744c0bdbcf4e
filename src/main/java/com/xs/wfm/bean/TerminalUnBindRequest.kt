package com.xs.wfm.bean

/**
 * 解绑设备请求
 */
data class TerminalUnBindRequest(
    val shopId: String?,//商户号
    val devNo: String?//设备SN号
)
