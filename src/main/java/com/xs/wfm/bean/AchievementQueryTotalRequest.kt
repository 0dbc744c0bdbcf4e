package com.xs.wfm.bean

/**
 * 业绩查询-汇总请求
 */
data class AchievementQueryTotalRequest(
    val days: Int,//统计天数
    val type: Int//统计类型
)
