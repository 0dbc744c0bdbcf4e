/*
 * Application subclass that stores itself in instance, hands UenApp an XsHttpConfig, and starts
 * third-party SDKs only when the stored privacy flag allows it.
 */
package com.xs.wfm.base

import android.content.Context
import cn.jiguang.analytics.android.api.JAnalyticsInterface
import cn.jpush.android.api.JPushInterface
import com.xs.template.UenApp
import com.xs.template.utils.SpHelper
import com.xs.wfm.net.XsHttpConfig
import update.UpdateAppUtils

/**
 * 应用入口。网络配置在 super.onCreate() 里初始化：XsHttpConfig 的地址与公钥来自 EnvironmentManager，
 * 它直接读偏好设置，attachBaseContext 之后即可用。
 */
class App : UenApp() {

    companion object {
        /** Kotlin 中为 App.instance，Java 中为静态字段 App.instance */
        lateinit var instance: App
    }

    override fun getHttpConfig() = XsHttpConfig()

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Assigning instance here, before onCreate, lets code running inside super.onCreate()
        // reach App.instance.
        instance = this
    }

    override fun onCreate() {
        // The default of true means a first launch, with nothing stored, skips SDK setup until
        // initSDK is called.
        super.onCreate()
        // 已同意隐私协议（privacy_agreement 为 false）的再次启动：直接初始化第三方 SDK
        if (!SpHelper.getBoolean(XsConstant.SpKey.PRIVACY_AGREEMENT, true)) {
            initSDK()
        }
    }

    /**
     * 第三方 SDK 初始化，只在用户同意隐私协议之后调用
     */
    fun initSDK() {
        // The SDKs start in this order: push, analytics, then the update helper, each given the
        // application.
        JPushInterface.init(this)
        JAnalyticsInterface.init(this)
        UpdateAppUtils.init(this)
    }
}
