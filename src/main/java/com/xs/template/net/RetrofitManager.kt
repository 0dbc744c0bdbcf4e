/*
 * A singleton that builds one OkHttpClient and one Retrofit instance from an HttpConfig and hands
 * out Retrofit service proxies. init() must run before getService(), since both clients are
 * lateinit. Every request passes through three application interceptors in order: content-type and
 * client-info headers, a bearer token read from AppConfig, and BODY-level logging. Because logging
 * comes last, it sees the headers the first two added. Responses are converted by a
 * UenMoshiConverterFactory created from the same config.
 */
package com.xs.template.net

import android.text.TextUtils

import com.xs.template.UenApp
import com.xs.template.config.AppConfig
import com.xs.template.config.HttpConfig
import com.xs.template.ext.isNotBlanks
import com.xs.template.net.converter.UenMoshiConverterFactory
import com.xs.template.utils.KLog

import java.io.IOException
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.CertificateFactory
import java.util.concurrent.TimeUnit

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit

/**
 * 开串接口网络框架封装
 *
 */
class RetrofitManager private constructor() {

    /**
     * Assigned only in init(). Reading either field before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var okHttpClient: OkHttpClient
    private lateinit var retrofit: Retrofit

    /**
     * Calling init again replaces both clients. Services created earlier stay bound to the
     * previous Retrofit instance.
     */
    fun init(config: HttpConfig) {
        val clientBuilder = OkHttpClient.Builder()
            .writeTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            .connectTimeout(DEFAULT_TIMEOUT.toLong(), TimeUnit.SECONDS)
            //添加请求头
            .addInterceptor(AddHeaderInterceptor(config))
            //添加token信息
            .addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    val host = chain.request().url.host
                    val url = chain.request().url.toString()
                    val header = chain.request().headers
                    KLog.d("HttpManager", "intercept: url: $url host: $host header：$header")

                    val requestOfBuilder = chain.request().newBuilder()

                    // The token is read from AppConfig on every request, so a new token applies
                    // without calling init again. A request carrying any "check_token" header is
                    // sent without Authorization.
                    if (isNotBlanks(AppConfig.accessToken) && header["check_token"] == null) {
                        requestOfBuilder.addHeader("Authorization", "Bearer ${AppConfig.accessToken}")
                    }
                    //获取请求类型
                    val requestType = chain.request().headers["requestType"]

                    // host and requestType are only logged. The URL is pushed to urlStack before
                    // proceeding, so requests that later fail are recorded too.
                    KLog.d("HttpManager", "after intercept: url : ${chain.request().url}   $requestType")

                    //记录请求链接
                    UenApp.getUrlStack().offer(url)
                    return chain.proceed(requestOfBuilder.build())
                }
            })
            //添加日志拦截器
            .addInterceptor(
                HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.BODY)
            )

        okHttpClient = clientBuilder.build()
        // Retrofit's baseUrl rejects a URL whose path does not end in "/", so payHost must end
        // with a slash.
        retrofit = Retrofit.Builder().baseUrl(config.payHost).client(okHttpClient)
            .addConverterFactory(UenMoshiConverterFactory.create(config)).build()
    }

    /**
     * Builds a TLS socket factory that trusts only the one certificate read from the asset
     * pub.cer. Any failure prints the stack trace and yields null.
     */
    private fun getCertificates(): SSLSocketFactory? {
        try {
            val inputStream = UenApp.application.assets.open("pub.cer")
            val certificateFactory = CertificateFactory.getInstance("X.509")
            val keyStore = KeyStore.getInstance(KeyStore.getDefaultType())
            // load(null) initialises an empty store. setCertificateEntry cannot be used on a store
            // that has not been loaded.
            keyStore.load(null)
            keyStore.setCertificateEntry(Integer.toString(0), certificateFactory.generateCertificate(inputStream))
            val sslContext = SSLContext.getInstance("TLS")
            val trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(keyStore)
            sslContext.init(
                null,
                trustManagerFactory.trustManagers,
                SecureRandom()
            )
            return sslContext.socketFactory
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * With hostUrl "h" and port -1, defaultUrl keeps its scheme, port and path, and only the host
     * becomes "h". Any other port replaces the port as well. An empty hostUrl returns defaultUrl
     * unchanged.
     */
    private fun parseUrl(hostUrl: String, port: Int = -1, defaultUrl: HttpUrl): HttpUrl {
        if (TextUtils.isEmpty(hostUrl)) return defaultUrl
        val newBuilder = when (port) {
            -1 -> defaultUrl.newBuilder().host(hostUrl)
            else -> defaultUrl.newBuilder().host(hostUrl).port(port)
        }
        return newBuilder.build()

    }

    /**
     * Each call creates a new proxy from the Retrofit built in init().
     */
    fun <T> getService(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }

    /**
     * header() replaces any value the caller already set for these names. isEncrypt chooses
     * between the x-json and json media types. Method and body are passed through unchanged.
     */
    class AddHeaderInterceptor constructor(private val config: HttpConfig) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            val newRequest = if (config.isEncrypt) {
                request.newBuilder()
                    .header(
                        "CONTENT-TYPE",
                        "application/x-json;charset=UTF-8"
                    )
                    .header("ACCEPT", "application/x-json;charset=UTF-8")
                    .header("X-App-Info", AppConfig.clientInfo)
                    .method(request.method, request.body)
                    .build()
            } else {
                request.newBuilder()
                    .header(
                        "CONTENT-TYPE",
                        "application/json;charset=UTF-8"
                    )
                    .header("ACCEPT", "application/json;charset=UTF-8")
                    .header("X-App-Info", AppConfig.clientInfo)
                    .method(request.method, request.body)
                    .build()
            }

            return chain.proceed(newRequest)
        }
    }

    /**
     * MANAGER is created once, when Holder is first accessed.
     */
    object Holder {
        val MANAGER = RetrofitManager()
    }

    companion object {
        @JvmStatic
        fun get(): RetrofitManager {
            return Holder.MANAGER
        }

        /**
         * The same value, in seconds, is used for the write, read and connect timeouts.
         */
        private const val DEFAULT_TIMEOUT = 60
    }
}
