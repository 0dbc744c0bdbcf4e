package com.xs.wfm.bean

/**
 * 修改代理商基本信息请求
 */
data class UserInfoChangeRequest(
    val busContact: String?,//业务联系人
    val busPhone: String?,//业务联系电话
    val email: String?//邮箱
)
