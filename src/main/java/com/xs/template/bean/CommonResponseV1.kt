package com.xs.template.bean

/**
 * 接口通用返回：code 为 200 时成功，data 为业务数据
 */
data class CommonResponseV1<T>(
    val data: T?,
    val code: Int,
    val message: String?
) {
    fun isSuccess(): Boolean = code == 200
}
