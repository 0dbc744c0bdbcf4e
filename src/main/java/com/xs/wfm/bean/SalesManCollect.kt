package com.xs.wfm.bean

/**
 * 代理商业务经理统计
 */
class SalesManCollect
