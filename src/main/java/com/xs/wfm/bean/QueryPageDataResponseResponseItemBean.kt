package com.xs.wfm.bean

/**
 * PC端首页-日期全部信息返回
 */
class QueryPageDataResponseResponseItemBean
