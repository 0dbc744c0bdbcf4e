// Stand-in for JAnalytics' cn.jiguang.analytics.android.api.CountEvent (a counting event).
package cn.jiguang.analytics.android.api

class CountEvent(val eventId: String)
