package com.xs.wfm.bean

/**
 * PC端首页-日期全部信息返回
 */
data class QueryPageDataResponseResponseItemBean(
    val tradeAmount: String?,//交易额
    val tradeCount: String?,//交易笔数
    val newUserCount: String?,//新增用户数
    val bindCount: String?//设备绑定次数
)
