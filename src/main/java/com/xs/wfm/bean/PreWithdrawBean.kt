package com.xs.wfm.bean

/**
 * 提现前置接口筛选费率
 **/

data class PreWithdrawBean(
    /**
     * 手续费
     */
    val fee: String?,
    /**
     * 提现金额
     */
    val withdrawAmount: String?,
    /**
     * 卡ID
     */
    val cardId: String?,
    /**
     * 组织ID
     */
    val orgId: String?,
    /**
     * 实际提现金额
     */
    val realWithdrawAmount: String?,
    /**
     * 单笔手续费
     */
    val singleFee: String?,
    /**
     * 税费
     */
    val taxFee: String?

)
