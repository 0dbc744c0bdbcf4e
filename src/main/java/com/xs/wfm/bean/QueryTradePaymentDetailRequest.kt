package com.xs.wfm.bean

/**
 * 绩效交易查询请求
 */
class QueryTradePaymentDetailRequest
