package com.xs.wfm.bean

/**
 * 代理商等级查询返回
 */
data class AgentInfoBean(
    val orgName: String?,//机构名称
    val orgLevel: String?,//网点等级 1 一级，2 二级，3 三级
    val subAgentCount: String?//下级服务商数
)
