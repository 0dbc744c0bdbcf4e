package com.xs.wfm.bean

/**
 * 系统用户  权限信息
 */
data class UserInfoResponse(
    val baseUser: BaseUser?,
    val permissions: List<String>,
    val roles: List<Int>,
    /**
     * “0”：优化版，“1”：标准版。政策标识
     */
    val orgDevPolicyFlag: String?
)
