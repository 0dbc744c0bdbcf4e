package com.xs.wfm.bean

/**
 * 设备绑定提交返回
 */
data class CommonRspBean(
    val rspMsg: String?//绑定结果提示
)
