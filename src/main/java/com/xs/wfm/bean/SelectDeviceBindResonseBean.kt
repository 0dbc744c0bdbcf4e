package com.xs.wfm.bean

/**
 * 已绑设备列表返回
 */
data class SelectDeviceBindResonseBean(
    val total: Int?,//总条数
    val rows: List<DeviceBindItem>?
)

data class DeviceBindItem(
    val devNo: String?,//设备号
    val shopName: String?,//绑定商户
    val bindTime: String?//绑定时间
)
