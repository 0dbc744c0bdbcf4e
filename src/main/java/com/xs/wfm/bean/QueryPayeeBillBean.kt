package com.xs.wfm.bean

/**
 * 商户收款记录查询请求
 */
class QueryPayeeBillBean
