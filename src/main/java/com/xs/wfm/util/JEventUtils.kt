/*
 * Reports a count event to JAnalytics, passing the event id through unchanged.
 */
package com.xs.wfm.util

import android.content.Context
import cn.jiguang.analytics.android.api.CountEvent
import cn.jiguang.analytics.android.api.JAnalyticsInterface

object JEventUtils {
    /**
     * 极光统计计数事件
     */
    fun onCountEvent(context: Context, eventId: String) {
        JAnalyticsInterface.onEvent(context, CountEvent(eventId))
    }
}
