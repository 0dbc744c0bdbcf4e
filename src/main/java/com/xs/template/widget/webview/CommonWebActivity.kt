/*
 * Web page activity that loads the URL from its "url" intent extra and exposes a subclass-supplied
 * object to page scripts under the name "android". A Handler on the main looper takes SDK_PAY_FLAG
 * messages, keeps their resultStatus and calls the page's getAndroidResults. On destroy it drops
 * pending messages and clears the web cache before the base cleanup.
 */
package com.xs.template.widget.webview

import android.os.Handler
import android.os.Message

import com.xs.template.base.BaseWebActivity
import com.xs.template.utils.KLog

/**
 * 通用Web页
 */
abstract class CommonWebActivity: BaseWebActivity() {
    // 当前url
    private var pageUrl: String? = ""
    private var base64: String = ""
    /**
     * Message.what value that the handler treats as a payment result.
     */
    val SDK_PAY_FLAG = 1
    /**
     * Null until the first SDK_PAY_FLAG message, then the latest resultStatus from the map.
     */
    var resultStatus: String? = null

    /**
     * 获取Url
     */
    override fun getUrl(): String {
        // A missing extra gives null, so "" is returned.
        this.pageUrl = intent?.getStringExtra(KEY_COMMON_URL)
        KLog.d(TAG, "[initBundleData] pageUrl = $pageUrl")
        return pageUrl ?: ""
    }

    /**
     * Page scripts then call interface methods as window.android.name(), and nothing is added if
     * agentWeb is null.
     */
    override fun initView() {
        super.initView()
        // Web调用Android函数
        this.agentWeb?.jsInterfaceHolder?.addJavaObject("android", getAndroidInterface(this))
    }

    /**
     * 获取Web调用Android函数
     */
    abstract fun getAndroidInterface(activity: BaseWebActivity): Any

    /**
     * 结束页面
     */
    fun finishActivity() {
        finish()
    }

    override fun onDestroy() {
        // Pending messages are removed before destruction so handleMessage cannot reach agentWeb
        // afterwards.
        handler.removeCallbacksAndMessages(null)
        this.agentWeb?.clearWebCache()
        super.onDestroy()
    }

    /**
     * Handler() binds to the looper of the thread building the activity, so messages run on the
     * main thread.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                SDK_PAY_FLAG -> {
                    @Suppress("UNCHECKED_CAST")
                    val map = msg.obj as MutableMap<String, String>
                    resultStatus = map["resultStatus"]
                    KLog.d(TAG, "resultStatus=$resultStatus")
                    this@CommonWebActivity.agentWeb?.jsAccessEntrace?.quickCallJs("getAndroidResults")
                }
                else -> {

                }
            }
        }
    }

    companion object {
        const val TAG = "CommonWebActivity"
        /**
         * 通用Web页：KEY_COMMON_URL
         */
        const val KEY_COMMON_URL = "url"
    }
}
