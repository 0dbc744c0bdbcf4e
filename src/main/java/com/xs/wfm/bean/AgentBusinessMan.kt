package com.xs.wfm.bean

/**
 * 业务经理信息（新增、解绑时提交）
 */
class AgentBusinessMan
