package com.xs.wfm.bean

/**
 * 商户账单详情查询请求
 */
class QueryBillDetailBean
