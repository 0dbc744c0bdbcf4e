package com.xs.template.bean

/**
 * 通用返回（旧版）：成功时 data 有值，失败时 error 有值
 */
data class CommonResponse<T>(
    val data: T?,
    val success: Boolean?,
    val error: ErrorMessage?,
    val message: String?
)
