package com.xs.wfm.bean

/**
 * 绩效查询请求（直营、团队、激活业务经理团队）
 */
class QueryTradePaymentRequest
