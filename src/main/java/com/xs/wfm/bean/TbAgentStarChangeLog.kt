package com.xs.wfm.bean

/**
 * 积分兑换记录
 */
data class TbAgentStarChangeLog(
    /**
     * 交易状态-中文
     */
    val notificationStatus: String?,
    /**
     * 礼物名称
     */
    val rankStatus: String?,
    /**
     * 价值金额
     */
    val awardAmount: String?,
    /**
     * 数量或天数
     */
    val validLvl: String?,
    /**
     * id标识：未领取的用uuid
     */
    val awardId: String?,
)
