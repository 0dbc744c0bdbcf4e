package com.xs.wfm.bean

/**
 * 业绩查询-汇总返回
 */
class AchievementQueryTotalResponse
