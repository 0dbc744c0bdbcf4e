/*
 * Hosts a web page in an AgentWeb view inside the activity's content area and connects its
 * clients, title bar and lifecycle to the activity. initView reads title and status-bar options
 * from the launching intent, builds the view with the two client objects below and loads getUrl().
 * Requests whose last path segment names one of three font files are answered from the app's
 * assets/fonts folder instead of the network. The client objects read showTitleBar and
 * statusBarColor, so initView sets those fields before it starts any page load.
 */
package com.xs.template.base

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.MimeTypeMap
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout

import com.gyf.immersionbar.ImmersionBar
import com.just.agentweb.AgentWeb
import com.just.agentweb.DefaultWebClient
import com.xs.template.R
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.template.widget.webview.WebLayout

import java.io.InputStream
import java.net.HttpURLConnection

abstract class BaseWebActivity : UenBaseActivity() {


    /**
     * Subclasses supply the start address; initView loads it once, and onPageFinished compares it
     * with the finished URL to pick the status-bar color.
     */
    abstract fun getUrl(): String

    /**
     * Null until initView runs, so every helper below reaches it through safe calls and does
     * nothing before then.
     */
    var agentWeb: AgentWeb? = null
    /**
     * Nullable because it is read through intent?; when there is no intent it stays null, which
     * counts as neither true nor false in the checks below.
     */
    var showTitleBar: Boolean? = false
    var showTitleContent: String = ""
    var statusBarColor: String? = null//状态栏颜色，如：statusBarColor= #FFFFFF 表示白色
    override fun bindLayout(): Int =R.layout.webview_activity_base

    companion object {
        const val TAG = "BaseWebActivity"
        const val KEY_SHOW_TITLE_BAR = "show_title_bar"
        const val KEY_SHOW_TITLE_CONTENT = "SHOW_TITLE_CONTENT"
        const val KEY_STATUS_BAR_COLOR = "statusBarColor"
        //页面请求下列字体时，改用本地 assets/fonts 中的文件
        const val HANSANS_REGULAR_OTF = "SourceHanSansCN-Regular.otf"
        const val HANSANS_MEDIUM_OTF = "SourceHanSansCN-Medium.otf"
        const val ROBOTO_MEDIUM_TTF = "Roboto-Medium.ttf"
    }

    fun reload() {
        this.agentWeb?.urlLoader?.reload()
    }

    /**
     * Exact file names matched against the last path segment of each request; matching is
     * case-sensitive and ignores the directory.
     */
    private val filterSource = arrayOf(
            ROBOTO_MEDIUM_TTF,
            HANSANS_MEDIUM_OTF,
            HANSANS_REGULAR_OTF
    )

    /**
     * Opens assets/fonts/<last path segment> and wraps it in a 200 response with CORS headers so
     * pages from any origin can use the font. Any failure, such as a missing asset, is logged and
     * yields null, which lets the WebView fetch the resource normally.
     */
    private fun checkLocalWebResourceResponse(uri: Uri): WebResourceResponse? {
        var path = uri.path ?: ""
        if (!TextUtils.isEmpty(path)) {
            path = path.substring(1)
        }
        try {
            val fileName = uri.path?.split("/")?.last()
            val inputStream: InputStream? = assets.open("fonts/${fileName ?: ""}")
            if (inputStream != null) {
                KLog.d(TAG, path)

                // Takes the text after the last dot, so a path of /static/Roboto-Medium.ttf gives
                // "ttf"; an extension MimeTypeMap doesn't know gives a null MIME type.
                val mimeType: String? = MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(path.lastIndexOf(".") + 1))
                val responseHeaderMap: MutableMap<String, String> = HashMap(2)
                responseHeaderMap["Access-Control-Allow-Origin"] = "*"
                responseHeaderMap["Access-Control-Allow-Headers"] = "Content-Type"
                return WebResourceResponse(mimeType, "", HttpURLConnection.HTTP_OK, "ok", responseHeaderMap, inputStream)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private val webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            KLog.d(TAG, "BaseWebActivity onPageStarted: $url ")
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            return super.shouldOverrideUrlLoading(view, request)
        }

        //字体资源改由本地提供
        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            // A null request turns into the text "null", which matches no font name and so falls
            // through to default handling.
            val url = request?.url.toString()
            val uri = Uri.parse(url)
            var path = uri.path ?: ""
            if (!TextUtils.isEmpty(path)) {
                // For a path of /static/SourceHanSansCN-Medium.otf this leaves
                // SourceHanSansCN-Medium.otf, which matches filterSource and is served locally.
                path = uri.path?.split("/")?.last() ?: ""//过滤字体等资源，
            }
            KLog.d(TAG, " url: $url path：$path")
            if (filterSource.contains(path)) {
                return checkLocalWebResourceResponse(uri)
            }
            return super.shouldInterceptRequest(view, request)
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            handler?.cancel() //证书校验失败时不继续加载
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            KLog.d(TAG, "onPageFinished = $url")
            super.onPageFinished(view, url)
            // statusBarColor is "" when the intent gave none, so this branch needs both a
            // non-blank color and a URL equal to getUrl() exactly; a redirect or any later page
            // resets the bar to white.
            if (!statusBarColor.isNullOrBlank() && url == getUrl()) {
                ImmersionBar.with(this@BaseWebActivity).statusBarColor(statusBarColor).autoDarkModeEnable(true).init() // 重新设置状态栏颜色
            } else
                ImmersionBar.with(this@BaseWebActivity).statusBarColor(R.color.white).autoDarkModeEnable(true).init() // 重新设置状态栏颜色
        }

    }

    private val webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) {
            KLog.d(TAG, "onProgressChanged = $newProgress")
        }

        override fun onReceivedTitle(view: WebView, title: String) {
            super.onReceivedTitle(view, title)
            // With no custom title bar requested, the page's own title becomes the title text; a
            // null showTitleBar skips this.
            if (showTitleBar == false)setTitleText(title)
        }
    }



    fun clearWebViewCache() {
        this.agentWeb?.webCreator?.webView?.clearCache(true)
        KLog.e(TAG, "webView has clear last cache.")
    }

    override fun initView() {

        showTitleBar = intent?.getBooleanExtra(KEY_SHOW_TITLE_BAR, false)
        showTitleContent = intent?.getStringExtra(KEY_SHOW_TITLE_CONTENT) ?: ""
        // A missing extra becomes "", which onPageFinished treats as no color.
        statusBarColor = intent?.getStringExtra(KEY_STATUS_BAR_COLOR) ?: ""

        // Either sets fixed title text or hides the bar; in the hidden case onReceivedTitle still
        // writes page titles into it.
        if (showTitleBar == true) setTitleText(showTitleContent) else hideTitle()
        //绑定要显示的webview
        this.agentWeb = AgentWeb.with(this)
                .setAgentWebParent(findViewById<LinearLayout>(R.id.llContainer), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(resources.getColor(R.color.cDE252B), 1)
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setMainFrameErrorView(R.layout.agentweb_error_page, -1)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setWebLayout(WebLayout(this))
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(getUrl())
        // Appends a marker token to whatever user agent the WebView already reports; this runs
        // after go(getUrl()) has been called.
        this.agentWeb?.webCreator?.webView?.settings?.userAgentString = "${this.agentWeb?.webCreator?.webView?.settings?.userAgentString} xinshanpay"//UA加上 xinshanpay
        //下载交给浏览器处理
        this.agentWeb?.webCreator?.webView?.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            val intent = Intent(Intent.ACTION_VIEW)
            // The WebView does not save downloads. The URL is handed to an app that can open
            // browsable links; with none, a toast says so.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(url)
            try {
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                showToast("未找到可打开此链接的应用")
            }
        }


    }

    fun loadUrl(url: String) {
        this.agentWeb?.urlLoader?.loadUrl(url)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        KLog.i(TAG, "onResult:$requestCode onResult:$resultCode")
        super.onActivityResult(requestCode, resultCode, data)
    }


    public override fun onDestroy() {
        super.onDestroy()
        this.agentWeb?.webLifeCycle?.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // AgentWeb gets the key first; when it reports the key consumed, the activity's default
        // handling, such as finishing on back, is skipped.
        return if (agentWeb?.handleKeyEvent(keyCode, event) == true) {
            true
        } else super.onKeyDown(keyCode, event)
    }


    public override fun onPause() {
        // Pauses the web view before the activity's own pause handling.
        this.agentWeb?.webLifeCycle?.onPause()
        super.onPause()
    }


    public override fun onResume() {
        this.agentWeb?.webLifeCycle?.onResume()
        super.onResume()

    }
}
