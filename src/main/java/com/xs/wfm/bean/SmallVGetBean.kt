package com.xs.wfm.bean

/**
 * 获取进件信息请求
 */
data class SmallVGetBean(
    val shopProperty: String?,//商户性质
    val shopId: String?//商户号
)
