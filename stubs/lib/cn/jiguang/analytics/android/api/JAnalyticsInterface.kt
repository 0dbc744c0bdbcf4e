// Stand-in for JAnalytics (cn.jiguang.analytics.android.api.JAnalyticsInterface), the JiGuang
// statistics SDK, which no registry here serves. Counts events in memory once initialised.
package cn.jiguang.analytics.android.api

import android.content.Context

object JAnalyticsInterface {
    private var initialized = false

    /** 初始化之后上报的事件，按上报顺序 */
    val events = mutableListOf<CountEvent>()

    @JvmStatic
    fun init(context: Context) {
        initialized = true
    }

    /** 初始化（同意隐私协议）之前的事件不上报 */
    @JvmStatic
    fun onEvent(context: Context, event: CountEvent) {
        if (initialized) events.add(event)
    }
}
