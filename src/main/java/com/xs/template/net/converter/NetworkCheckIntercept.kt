/*
 * Checks for a network connection before every OkHttp call proceeds. With no connection it throws
 * ApiException 1003 and the request is never sent; otherwise the chain continues unchanged.
 */
package com.xs.template.net.converter

import com.talnevel.utilslib.tools.UNetworkUtils
import com.xs.template.UenApp
import com.xs.template.net.error.ApiException
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * description: 拦截器，用于网络连接判断
 */
class NetworkCheckIntercept : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!UNetworkUtils.isConnected(UenApp.application)) {
            throw ApiException(1003, "暂无网络，请连接网络")
        }

        return chain.proceed(chain.request())
    }
}
