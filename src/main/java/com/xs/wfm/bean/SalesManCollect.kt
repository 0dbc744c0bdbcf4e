package com.xs.wfm.bean

/**
 * 代理商业务经理统计
 */
data class SalesManCollect(
    val totalNum: Int?,//业务员总数
    val bindNum: Int?,//已绑定
    val unbindNum: Int?//已解绑
)
