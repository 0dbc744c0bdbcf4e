// Stand-in for AgentWeb (com.just.agentweb), which no registry here serves: a real
// android.webkit.WebView put into the given parent (inside the IWebLayout's layout when one is
// given) under a thin progress indicator, with the given clients, JS calls and back-key history.
// Not modelled: the main-frame error page, the security check and the handling of unknown URL
// schemes (the builder accepts them and the page is loaded plainly).
package com.just.agentweb

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import org.json.JSONObject

class AgentWeb private constructor(builder: CommonBuilder) {

    val webCreator: WebCreator
    val urlLoader: UrlLoader
    val webLifeCycle: WebLifeCycle
    val indicatorController: IndicatorController
    val agentWebSettings: AgentWebSettings
    val jsAccessEntrace: JsAccessEntrace
    val jsInterfaceHolder: JsInterfaceHolder

    init {
        val activity = builder.activity
        val webLayout = builder.webLayout
        val webView: WebView
        val content: View
        if (webLayout != null) {
            content = webLayout.layout
            webView = webLayout.webView ?: WebView(activity).also {
                webLayout.layout.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        } else {
            webView = WebView(activity)
            content = webView
        }
        val frame = FrameLayout(activity)
        frame.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val indicator = IndicatorController(activity, builder.indicatorColor)
        val density = activity.resources.displayMetrics.density
        frame.addView(indicator, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (builder.indicatorHeightDp * density + 0.5f).toInt()))
        builder.parent.addView(frame, builder.layoutParams)

        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // The client is set on the WebView as given, and no code here passes load progress to the
        // indicator. In AgentWeb the indicator follows page loading without help from the app. In
        // this stub the bar stays hidden unless the app's own WebChromeClient calls
        // indicatorController.setProgress, for example from onProgressChanged.
        builder.webChromeClient?.let { webView.webChromeClient = it }
        builder.webViewClient?.let { webView.webViewClient = it }

        webCreator = WebCreator(webView)
        urlLoader = UrlLoader(webView)
        webLifeCycle = WebLifeCycle(webView)
        indicatorController = indicator
        agentWebSettings = AgentWebSettings(webView.settings)
        jsAccessEntrace = JsAccessEntrace(webView)
        jsInterfaceHolder = JsInterfaceHolder(webView)
    }

    /** Back goes one page back in the WebView's history when there is one. */
    fun handleKeyEvent(keyCode: Int, event: KeyEvent?): Boolean {
        val webView = webCreator.webView
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    fun clearWebCache() {
        webCreator.webView.clearCache(true)
    }

    enum class SecurityType { STRICT_CHECK }

    companion object {
        @JvmStatic
        fun with(activity: Activity): AgentBuilder = AgentBuilder(activity)
    }

    class AgentBuilder internal constructor(private val activity: Activity) {
        fun setAgentWebParent(parent: ViewGroup?, lp: ViewGroup.LayoutParams): IndicatorBuilder =
            IndicatorBuilder(CommonBuilder(activity, requireNotNull(parent) { "no AgentWeb parent" }, lp))
    }

    class IndicatorBuilder internal constructor(private val common: CommonBuilder) {
        fun useDefaultIndicator(color: Int, heightDp: Int): CommonBuilder =
            common.apply { indicatorColor = color; indicatorHeightDp = heightDp }
    }

    class CommonBuilder internal constructor(
        internal val activity: Activity,
        internal val parent: ViewGroup,
        internal val layoutParams: ViewGroup.LayoutParams
    ) {
        internal var indicatorColor = 0
        internal var indicatorHeightDp = 0
        internal var webChromeClient: WebChromeClient? = null
        internal var webViewClient: WebViewClient? = null
        internal var webLayout: IWebLayout<*, *>? = null

        fun setWebChromeClient(client: WebChromeClient?) = apply { webChromeClient = client }
        fun setWebViewClient(client: WebViewClient?) = apply { webViewClient = client }
        fun setMainFrameErrorView(layoutRes: Int, clickViewId: Int) = this
        fun setSecurityType(type: SecurityType) = this
        fun setWebLayout(layout: IWebLayout<*, *>?) = apply { webLayout = layout }
        fun setOpenOtherPageWays(ways: DefaultWebClient.OpenOtherPageWays) = this
        fun interceptUnkownUrl() = this
        fun createAgentWeb(): PreAgentWeb = PreAgentWeb(AgentWeb(this))
    }
}

class PreAgentWeb internal constructor(private val agentWeb: AgentWeb) {
    fun ready(): PreAgentWeb = this

    fun go(url: String?): AgentWeb {
        if (!url.isNullOrEmpty()) agentWeb.urlLoader.loadUrl(url)
        return agentWeb
    }
}

object DefaultWebClient {
    enum class OpenOtherPageWays { ASK }
}

class WebCreator(val webView: WebView)

class UrlLoader(private val webView: WebView) {
    fun loadUrl(url: String) = webView.loadUrl(url)
    fun reload() = webView.reload()
}

class WebLifeCycle(private val webView: WebView) {
    fun onResume() {
        webView.onResume()
        webView.resumeTimers()
    }

    fun onPause() {
        webView.onPause()
    }

    fun onDestroy() {
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }
}

class AgentWebSettings(val webSettings: WebSettings)

/** Calls a page function: quickCallJs("f", "a") runs javascript:f("a"). */
class JsAccessEntrace(private val webView: WebView) {
    fun quickCallJs(method: String, vararg params: String?) {
        val args = params.joinToString(",") { if (it == null) "null" else JSONObject.quote(it) }
        webView.evaluateJavascript("javascript:$method($args)", null)
    }
}

class JsInterfaceHolder(private val webView: WebView) {
    fun addJavaObject(name: String, any: Any): JsInterfaceHolder {
        webView.addJavascriptInterface(any, name)
        return this
    }
}

/** A bar across the top whose width follows the page's load progress; hidden outside 1..99. */
class IndicatorController(context: Context, color: Int) : View(context) {
    private val paint = Paint().apply { this.color = color }
    private var progress = 0

    init {
        visibility = GONE
    }

    fun setProgress(newProgress: Int) {
        progress = newProgress.coerceIn(0, 100)
        visibility = if (progress in 1..99) VISIBLE else GONE
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), paint)
    }
}
