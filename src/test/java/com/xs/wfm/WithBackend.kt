package com.xs.wfm

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import backend.Backend
import cn.jiguang.analytics.android.api.JAnalyticsInterface
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.xs.template.UenApp
import com.xs.template.config.AppConfig
import com.xs.template.net.RetrofitManager
import com.xs.wfm.base.DataCacheManager
import com.xs.wfm.base.LocationBean
import com.xs.wfm.base.XsConstant
import com.xs.wfm.ui.login.LoginViewModel
import java.lang.reflect.Modifier
import org.greenrobot.eventbus.EventBus
import org.junit.rules.ExternalResource
import update.UpdateAppUtils

/**
 * Starts the backend stand-in and points the app at it. The app's classes outlive a test in the one
 * test JVM, so at the test's end every screen it opened is closed and destroyed (its EventBus
 * subscribers, requests and watch threads go with it) and the static state of the app and its SDK
 * stand-ins is put back as the JVM started with it.
 */
open class WithBackend : ExternalResource() {
    val backend = Backend()

    override fun before() {
        backend.start()
        RetrofitManager.get().init(backend.httpConfig())
    }

    override fun after() {
        destroyScreens()
        initial.forEach { (field, value) -> field.set(null, value) }
        XsConstant.AppConfig.mLocation = LocationBean()
        UenApp.activities.clear()
        UenApp.getUrlStack().clear()
        DataCacheManager.clear()
        JAnalyticsInterface.events.clear()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        backend.shutdown()
    }

    /** Waits until the backend has been asked for [path] and the app has handled every reply it asked for */
    fun answered(path: String) = Screen.waitFor { path in backend.served && UenApp.getUrlStack().isEmpty() }

    private fun destroyScreens() = InstrumentationRegistry.getInstrumentation().runOnMainSync {
        val instrumentation = InstrumentationRegistry.getInstrumentation()
        val monitor = ActivityLifecycleMonitorRegistry.getInstance()
        Stage.values().filter { it != Stage.PRE_ON_CREATE && it != Stage.DESTROYED }.flatMap { monitor.getActivitiesInStage(it) }.forEach {
            it.finish()
            if ((it as? LifecycleOwner)?.lifecycle?.currentState == Lifecycle.State.RESUMED) instrumentation.callActivityOnPause(it)
            instrumentation.callActivityOnDestroy(it)
        }
    }

    private companion object {
        /** The first values of the settable static fields that hold the session, settings and SDK states */
        val initial = listOf(
            AppConfig::class.java, XsConstant.AppConfig::class.java, LoginViewModel::class.java, UpdateAppUtils::class.java,
            JAnalyticsInterface::class.java, TencentLocationManager::class.java, TencentMapInitializer::class.java
        ).flatMap { it.declaredFields.toList() }
            .filter { Modifier.isStatic(it.modifiers) && !Modifier.isFinal(it.modifiers) }
            .onEach { it.isAccessible = true }
            .associateWith { it.get(null) }
    }
}
