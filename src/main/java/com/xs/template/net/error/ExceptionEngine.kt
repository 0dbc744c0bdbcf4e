/*
 * Maps any request failure to an ApiException that carries a code and a user-facing message.
 */
package com.xs.template.net.error

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonEncodingException
import java.io.IOException
import java.io.InterruptedIOException
import java.security.GeneralSecurityException
import org.json.JSONException
import retrofit2.HttpException

/**
 * 把请求中的各种异常转成带错误码与提示语的 ApiException
 */
object ExceptionEngine {
    const val UNAUTHORIZED = 401
    const val UNKNOWN = 1000
    const val PARSE_ERROR = 1001
    const val NETWORK_ERROR = 1002

    /**
     * The first matching branch wins. ApiException and JsonEncodingException are IOExceptions, so
     * they must precede the IOException branch, and InterruptedIOException, which includes
     * timeouts, must too. For example, HTTP 500 becomes code 500 with the status shown in the
     * message.
     */
    fun handleException(e: Throwable): ApiException = when (e) {
        is ApiException -> e
        is HttpException ->
            if (e.code() == UNAUTHORIZED) ApiException(UNAUTHORIZED, "登录已失效，请重新登录")
            else ApiException(e.code(), "服务器开小差了(${e.code()})，请稍后重试")
        is ServerException -> ApiException(PARSE_ERROR, e.msg)
        // 返回报文解不开（Base64/RSA/AES）或与数据结构不符
        is JsonDataException, is JsonEncodingException, is JSONException, is GeneralSecurityException,
        is IllegalArgumentException, is IndexOutOfBoundsException -> ApiException(PARSE_ERROR, "报文解析异常")
        is InterruptedIOException -> ApiException(NETWORK_ERROR, "网络连接超时，请稍后重试")
        is IOException -> ApiException(NETWORK_ERROR, "网络连接异常，请检查网络")
        else -> ApiException(UNKNOWN, "未知错误")
    }
}
