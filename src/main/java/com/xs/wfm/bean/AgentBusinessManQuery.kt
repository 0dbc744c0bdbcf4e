package com.xs.wfm.bean

/**
 * 业务经理列表查询条件（公户、个人户）
 */
data class AgentBusinessManQuery(
    val page: Int,//页码，从1开始
    val rows: Int//每页条数
)
