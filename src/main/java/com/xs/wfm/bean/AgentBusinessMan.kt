package com.xs.wfm.bean

/**
 * 业务经理信息（新增、解绑时提交）
 */
data class AgentBusinessMan(
    val userId: String? = null,//业务员id，新增时为空
    val name: String?,//姓名
    val phone: String?,//手机号
    val verCode: String? = null,//新增时业务员手机收到的验证码
    val bindTime: String? = null//绑定（或解绑）时间
)
