package com.xs.template.net.error

/**
 * 服务端报文无法解析等错误：code 为错误标识（如 "parse_error"），msg 为提示语
 */
class ServerException(val code: String, val msg: String) : Exception(msg)
