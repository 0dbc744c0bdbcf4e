/*
 * Retrofit converter factory that uses one Moshi instance with reflective Kotlin adapters. Each
 * request body goes through JsonRequestBodyConverter and each response through
 * JsonResponseBodyConverter, both built with the adapter for the declared type and the shared
 * HttpConfig. create sets RSA.publicKey from the config before building the factory.
 */
package com.xs.template.net.converter

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.xs.template.config.HttpConfig
import com.xs.template.utils.encrypt.RSA
import java.lang.reflect.Type
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Moshi 转换：请求体 JSON 加密后发送，返回报文解密后解析（bean 都是 Kotlin 类，用反射适配）
 */
class UenMoshiConverterFactory private constructor(private val moshi: Moshi, private val config: HttpConfig) :
    Converter.Factory() {

    /**
     * It returns a converter for every type, so Retrofit uses this factory for all bodies when it
     * is registered first.
     */
    override fun requestBodyConverter(
        type: Type, parameterAnnotations: Array<out Annotation>, methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> = JsonRequestBodyConverter(moshi.adapter<Any>(type), true, config)

    override fun responseBodyConverter(
        type: Type, annotations: Array<out Annotation>, retrofit: Retrofit
    ): Converter<ResponseBody, *> = JsonResponseBodyConverter(moshi.adapter<Any>(type), config)

    companion object {
        fun create(config: HttpConfig): Converter.Factory {
            RSA.publicKey = config.getPublicKey()
            return UenMoshiConverterFactory(Moshi.Builder().add(KotlinJsonAdapterFactory()).build(), config)
        }
    }
}
