package com.xs.wfm.bean

/**
 * 已绑设备列表请求
 */
data class SelectDeviceBindRequestBean(
    val dateType: Int,//日期类型
    val startDate: String,//开始日期
    val endDate: String,//结束日期
    val page: Int,//页码
    val rows: Int//每页条数
)
