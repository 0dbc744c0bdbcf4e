/*
 * Screen measurements: dp to pixels, screen width and status bar height.
 */
package com.xs.wfm.util

import android.content.Context
import android.content.res.Resources

object ScreenUtil {

    /**
     * dp2px uses the system density and rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5,
     * truncated to 28.
     */
    @JvmStatic
    fun dp2px(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // The framework dimen is looked up by name, and 0 is returned when it is missing.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
