/*
 * Reads the decor view's root window insets to tell whether a navigation bar sits at the bottom.
 */
package com.xs.wfm.util

import android.app.Activity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object NavigationBarUtils {
    /**
     * 当前窗口底部是否有导航栏（窗口未附着时按没有处理）
     */
    fun hasNavigationBar(activity: Activity): Boolean {
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView) ?: return false
        // A bar at the side in landscape has a zero bottom inset and counts as none.
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0
    }
}
