package com.xs.wfm.bean

/**
 * 绑定设备请求（绑定提交、设备绑卡）
 */
data class TerminalBindRequest(
    val shopId: String?,//商户号
    val devNo: String?,//设备SN号
    val devName: String?//设备名称
)
