package com.xs.template.widget.webview

/**
 * 设备相关信息
 */
data class WebClientInfo(
    val clientVersion: String,  //版本号
    val clientType: String,     //所属系统
    val clientName: String,
    val uuid: String,
    val XAppInfo: String
)
