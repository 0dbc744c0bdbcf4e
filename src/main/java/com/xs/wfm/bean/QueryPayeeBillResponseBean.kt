package com.xs.wfm.bean

/**
 * 商户收款记录返回
 */
class QueryPayeeBillResponseBean
