package com.xs.wfm.bean

/**
 * 业务经理列表返回
 */
class ListAgentBusinessMan
