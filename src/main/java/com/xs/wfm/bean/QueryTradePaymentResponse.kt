package com.xs.wfm.bean

/**
 * 绩效查询返回
 */
class QueryTradePaymentResponse
