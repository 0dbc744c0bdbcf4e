/*
 * Gives AgentWeb a WebView, built from the activity, inside a FrameLayout that fills its parent.
 * Both getters return the same two instances on every call.
 */
package com.xs.template.widget.webview

import android.app.Activity
import android.webkit.WebView
import android.widget.FrameLayout
import com.just.agentweb.IWebLayout

/**
 * AgentWeb 的页面布局：一个铺满的 FrameLayout 装着 WebView
 */
class WebLayout(activity: Activity) : IWebLayout<WebView, FrameLayout> {
    private val webView = WebView(activity)
    private val layout = FrameLayout(activity).apply { addView(webView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)) }

    override fun getLayout(): FrameLayout = layout

    override fun getWebView(): WebView = webView
}
