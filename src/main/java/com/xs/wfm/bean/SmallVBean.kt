package com.xs.wfm.bean

/**
 * 进件提交结果
 */
data class SmallVBean(
    val applyStatus: String?,//申请状态
    val applyResult: String?//申请结果说明
)
