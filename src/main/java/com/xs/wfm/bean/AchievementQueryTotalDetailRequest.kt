package com.xs.wfm.bean

/**
 * 业绩查询-某日明细请求
 */
data class AchievementQueryTotalDetailRequest(
    val tradeDate: String?//交易日期
)
