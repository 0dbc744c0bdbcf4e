package com.xs.wfm.bean

/**
 * 账单交易类型
 */
data class AcctTypeBean(
    val describe: String?,//类型名称
    val type: String?//类型编码
)
