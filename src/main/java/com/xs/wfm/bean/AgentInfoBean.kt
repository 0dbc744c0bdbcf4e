package com.xs.wfm.bean

/**
 * 代理商等级查询返回
 */
class AgentInfoBean
