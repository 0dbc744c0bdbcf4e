package com.xs.wfm.bean

/**
 * 业绩查询-某日明细返回
 */
class AchievementQueryTotalDetailResponse
