package com.xs.wfm.bean

/**
 * 当前登录用户
 */
data class BaseUser(
    val role: String?,//角色 0服务商 1业务员
    val orgLvl: String?,//机构层级
    val merBusPicSwitch: String?,//商户经营照片开关
    val userId: String?//用户id
)
