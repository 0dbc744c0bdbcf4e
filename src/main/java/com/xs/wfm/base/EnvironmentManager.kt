/*
 * Reads the selected environment from its own preferences file and derives the API and H5
 * hostnames from it. updateEnvironment writes a new value synchronously.
 */
package com.xs.wfm.base

import android.content.Context
import com.xs.template.UenApp

/**
 * 运行环境：0 开发(DEV)，1 预发布(UAT)，2 生产(PROD)。保存在偏好设置里，切换后需重启进程生效。
 */
object EnvironmentManager {
    private const val SP_NAME = "environment"
    private const val KEY_ENVIRONMENT = "current_environment"

    private val sp
        get() = UenApp.application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    val currentEnvironment: Int
        get() = sp.getInt(KEY_ENVIRONMENT, 2)

    /** 接口域名 */
    val HOST_PAY: String
        get() = host("api")

    /** H5 页面域名 */
    val HOST_MALL: String
        get() = host("wfm")

    /**
     * Any value other than 0 or 1 maps to production. With environment 0, HOST_PAY is
     * "dev-api.example.com".
     */
    private fun host(name: String) = when (currentEnvironment) {
        0 -> "dev-$name.example.com"
        1 -> "uat-$name.example.com"
        else -> "$name.example.com"
    }

    /**
     * 同步写入（commit），调用方随后会结束进程
     */
    fun updateEnvironment(environment: Int) {
        // commit finishes writing before it returns, so the value is on disk even if the process
        // is ended right after.
        sp.edit().putInt(KEY_ENVIRONMENT, environment).commit()
    }
}
