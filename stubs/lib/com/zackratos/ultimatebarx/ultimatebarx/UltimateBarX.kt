// Stand-in for UltimateBarX (com.zackratos.ultimatebarx), which no registry here serves: sets the
// status and navigation bars of an activity. with() starts from the default settings, get() from
// the ones last applied to that bar of that activity; applyStatusBar/applyNavigationBar draw them.
package com.zackratos.ultimatebarx.ultimatebarx

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig
import java.util.WeakHashMap

class UltimateBarX private constructor(private val activity: FragmentActivity, private val fresh: Boolean) {
    private val edits = ArrayList<(BarConfig) -> Unit>()

    fun transparent() = apply { edits += { it.transparent = true; it.colorRes = null } }

    fun fitWindow(fitWindow: Boolean) = apply { edits += { it.fitWindow = fitWindow } }

    fun colorRes(@ColorRes colorRes: Int) = apply { edits += { it.colorRes(colorRes) } }

    fun config(config: BarConfig) = apply { edits += { c -> c.fitWindow = config.fitWindow; c.colorRes = config.colorRes; c.transparent = config.transparent; c.light = config.light } }

    fun applyStatusBar() = draw(0)

    fun applyNavigationBar() = draw(1)

    private fun draw(bar: Int) {
        val configs = applied.getOrPut(activity) { arrayOf(BarConfig(), BarConfig()) }
        val config = if (fresh) BarConfig() else configs[bar].copy()
        edits.forEach { it(config) }
        configs[bar] = config

        val window = activity.window
        window.clearFlags(if (bar == 0) WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS else WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val color = when {
            config.transparent -> Color.TRANSPARENT
            config.colorRes != null -> ContextCompat.getColor(activity, config.colorRes!!)
            else -> null
        }
        if (color != null) {
            if (bar == 0) window.statusBarColor = color else window.navigationBarColor = color
        }
        @Suppress("DEPRECATION")
        var flags = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        @Suppress("DEPRECATION")
        val behind = if (bar == 0) View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN else View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        flags = if (config.fitWindow) flags and behind.inv() else flags or behind
        @Suppress("DEPRECATION")
        val lightFlag = when {
            bar == 0 && Build.VERSION.SDK_INT >= 23 -> View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            bar == 1 && Build.VERSION.SDK_INT >= 26 -> View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            else -> 0
        }
        flags = if (config.light) flags or lightFlag else flags and lightFlag.inv()
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility = flags
        // the content keeps clear of the bars while the status bar fits the window
        activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.let {
            it.fitsSystemWindows = configs[0].fitWindow
            it.requestApplyInsets()
        }
    }

    companion object {
        private val applied = WeakHashMap<Activity, Array<BarConfig>>()

        /**
         * This stub takes only a FragmentActivity, while the library's with() and get() also have
         * overloads that take a Fragment.
         */
        @JvmStatic
        fun with(activity: FragmentActivity) = UltimateBarX(activity, true)

        @JvmStatic
        fun get(activity: FragmentActivity) = UltimateBarX(activity, false)
    }
}

/** Moves the view's content down by the status bar's height (and grows a fixed height to match). */
fun View.addStatusBarTopPadding() {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    val height = if (id > 0) resources.getDimensionPixelSize(id) else 0
    setPadding(paddingLeft, paddingTop + height, paddingRight, paddingBottom)
    layoutParams?.let { if (it.height > 0) it.height += height }
}
