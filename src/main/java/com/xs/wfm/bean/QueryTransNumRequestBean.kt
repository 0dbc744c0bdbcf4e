package com.xs.wfm.bean

/**
 * PC端首页-入网交易数量查询请求
 */
class QueryTransNumRequestBean
