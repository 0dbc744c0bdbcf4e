/*
 * Shows a full-screen ad image, then opens the login or main page, depending on the class_type
 * extra. initView loads the image with Glide. Once it is ready, the skip button appears and
 * MyHandler ticks once a second until the countdown ends. A missing URL, a load failure or an
 * exception moves on at once. Tapping skip also moves on. Tapping an ad that has a link pauses the
 * ticks and opens the web view. Whatever that page returns, onActivityResult then routes onward.
 */
package com.xs.wfm.ui

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.kproduce.roundcorners.RoundTextView
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.showImageListener
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.util.JEventUtils
import com.xs.wfm.webview.WfmWebviewActivity

import java.lang.ref.WeakReference

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class AdActivity : UenLoadingActivity() {

    companion object {
        const val MSG_SHOW_ADV = 1
        const val MSG_GO_NEXT = 2
        /**
         * MSG_SHOW_ADV counts this down 3→2→1→0, so the page moves on about three seconds after
         * the image appears.
         */
        const val AD_COUNT = 3
        const val KEY_DATA = "data"

        /**
         * Intent extra key whose value, FROM_CLASS_LOGIN or FROM_CLASS_MAIN, picks the next page.
         */
        const val FROM_CLASS_TYPE = "class_type"
        const val FROM_CLASS_LOGIN = "class_login"
        const val FROM_CLASS_MAIN = "class_main"
    }

    private var class_type: String? = null
    private var data: AdvertisingBean? = null

    /**
     * Created lazily on first use. The handler reaches the activity only through a weak reference,
     * so a pending message does not keep a finished activity alive.
     */
    private val mHandler: Handler by lazy {
        MyHandler(WeakReference(this))
    }

    private class MyHandler(val activity: WeakReference<AdActivity>) : Handler() {

        /**
         * The countdown state lives in the handler. A paused countdown therefore keeps its
         * remaining ticks.
         */
        var mCount = AD_COUNT

        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_SHOW_ADV -> {
                    // Each tick decrements the count and re-posts itself while the count stays
                    // positive. The tick that reaches zero routes onward.
                    mCount--
                    if (mCount > 0) {
                        sendEmptyMessageDelayed(MSG_SHOW_ADV, 1000)
                    } else {
                        goToNextPage()
                    }
                }

                MSG_GO_NEXT -> {
                    goToNextPage()
                }
            }
        }

        private fun goToNextPage() {
            // Both message types are cleared first, so a queued message cannot route a second
            // time.
            removeMessages(MSG_SHOW_ADV)
            removeMessages(MSG_GO_NEXT)

            // If the activity has been collected, get() returns null, and nothing is started or
            // finished. A class_type matching neither constant only finishes.
            when (activity.get()?.class_type) {
                FROM_CLASS_LOGIN -> {
                    //跳转到登录
                    activity.get()?.startActivity<LoginActivity>()
                }

                FROM_CLASS_MAIN -> {
                    //跳转到主页
                    activity.get()?.startActivity<MainCoreActivity>()
                }
            }
            activity.get()?.finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen(true)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {

        hideTitle()

        // A missing extra becomes an empty string, which matches no route. Leaving then only
        // closes this page.
        class_type = intent?.getStringExtra(FROM_CLASS_TYPE) ?: ""
        data = intent?.getSerializableExtra(KEY_DATA) as AdvertisingBean?

        val tvCount = findViewById<RoundTextView>(R.id.tvCount)
        // Hidden until the image is ready, so skipping is possible only after the ad shows.
        tvCount.hide()

        try {
            //加载广告图
            val imgUrl = data?.advertisementImgUrl
            if (!imgUrl.isNullOrBlank()) {
                findViewById<ImageView>(R.id.ivAd).showImageListener(imgUrl, listener = object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        //加载广告图失败 直接跳转下一页
                        goToNextActivity()
                        // Returning false leaves Glide's own failure handling in place.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?,
                        model: Any?,
                        target: Target<Drawable>?,
                        dataSource: DataSource?,
                        isFirstResource: Boolean
                    ): Boolean {
                        //显示关闭按钮
                        findViewById<RoundTextView>(R.id.tvCount).show()
                        //加载广告图完成 开始倒计时
                        findViewById<ImageView>(R.id.ivAd).setImageDrawable(resource)
                        // The first tick comes one second after the image is shown.
                        mHandler.sendEmptyMessageDelayed(MSG_SHOW_ADV, 1000)
                        return false
                    }

                })
            } else {
                //无广告图 直接跳转下一页
                goToNextActivity()
            }
        } catch (e: Exception) {
            // An exception thrown while starting the load also skips straight to the next page.
            e.printStackTrace()

            //加载广告图失败 直接跳转下一页
            goToNextActivity()
        }



        //关闭广告
        tvCount.click {
            goToNextActivity()
        }


        findViewById<RelativeLayout>(R.id.rlLayout).click {
            //点击广告信息
            data?.jumpInfo?.let {
                // For a blank link, the tap does nothing and the countdown keeps running.
                if (it.isNotBlank()) {
                    //存在跳转链接
                    mHandler.removeMessages(MSG_SHOW_ADV)

                    // The event name ends with advertisementInfoId. A null id becomes the text
                    // "null" in the template.
                    JEventUtils.onCountEvent(this, "event_open_screen_${data?.advertisementInfoId}")

                    // Request code 101 is matched in onActivityResult. The title bar is shown only
                    // when primordialTopTabState is "0".
                    startActivityForResult<WfmWebviewActivity>(
                        101,
                        "url" to data?.jumpInfo,
                        "show_title_bar" to (data?.primordialTopTabState == "0"),
                        "SHOW_TITLE_CONTENT" to (data?.topTabStateName)
                    )
                }
            }
        }
    }

    /**
     * 跳转下一个页面
     */
    private fun goToNextActivity() {
        // Same routing as MyHandler.goToNextPage; both paths always finish this activity.
        // Clears queued ticks so a pending one cannot open the next page a second time.
        mHandler.removeCallbacksAndMessages(null)
        when (class_type) {
            FROM_CLASS_LOGIN -> {
                //跳转到登录
                startActivity<LoginActivity>()
            }
            FROM_CLASS_MAIN -> {
                //跳转到主页
                startActivity<MainCoreActivity>()
            }
        }
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result code from the web view counts, so closing it always leaves the ad page.
        if (requestCode == 101) {
            goToNextActivity()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending ticks so none fires after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null)
    }


    /**
     * The layout must contain tvCount, ivAd and rlLayout, which initView looks up.
     */
    override fun bindLayout(): Int = R.layout.activity_ad
}
