package com.xs.template.net.error

import java.io.IOException

/**
 * 接口错误：code 为错误码（401 为登录失效），msg 为给用户看的提示。
 * 继承 IOException，才能从 OkHttp 拦截器里抛出并交给调用方。
 */
class ApiException(val code: Int, val msg: String) : IOException(msg)
