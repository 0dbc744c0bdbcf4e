/*
 * Base activity that can lay its content under a translucent status bar and can suppress its open
 * and close animations. Both settings are read in onCreate, so setFullScreen must run before it,
 * and stopAnim is an override checked in onCreate and finish.
 */
package com.xs.template.base

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/**
 * 所有页面的根：全屏（透明状态栏）设置与页面切换动画开关
 */
abstract class BaseActivity : AppCompatActivity() {
    private var fullScreen = false

    /**
     * 设置全屏，在 super.onCreate 之前调用，onCreate 时生效
     */
    fun setFullScreen(fullScreen: Boolean) {
        this.fullScreen = fullScreen
    }

    /**
     * 侧滑返回开关：页面没有侧滑返回手势，关闭它不改变任何行为
     */
    fun setSwipeBackEnable(enable: Boolean) {
    }

    /**
     * 是否需要静止页面（关闭页面切换动画）
     */
    open fun stopAnim(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        if (stopAnim()) overridePendingTransition(0, 0)
    }

    override fun finish() {
        super.finish()
        // This must follow super.finish, because a transition override applies to the finish just
        // requested.
        if (stopAnim()) overridePendingTransition(0, 0)
    }
}
