package com.xs.wfm.bean

/**
 * 业务经理列表查询条件（公户、个人户）
 */
class AgentBusinessManQuery
