package com.xs.wfm.bean

/**
 * 绩效交易返回
 */
class QueryTradePaymentDetailResponse
