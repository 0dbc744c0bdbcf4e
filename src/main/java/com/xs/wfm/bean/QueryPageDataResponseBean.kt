package com.xs.wfm.bean

/**
 * PC端首页-最新轮播图信息返回
 */
class QueryPageDataResponseBean
