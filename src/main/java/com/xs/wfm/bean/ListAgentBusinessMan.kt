package com.xs.wfm.bean

/**
 * 业务经理列表返回
 */
data class ListAgentBusinessMan(
    val total: Int?,//总条数
    val rows: List<AgentBusinessMan>?
)
