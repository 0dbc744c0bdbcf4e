package com.xs.template.bean

/**
 * 接口错误信息：code 为错误码（如 "401"），content 为提示语
 */
data class ErrorMessage(val code: String?, val content: String?)
