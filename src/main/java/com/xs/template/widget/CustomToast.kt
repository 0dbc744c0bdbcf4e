/*
 * Builds, but does not show, a Toast whose view is a rounded TextView tinted by the type constant.
 * Any unknown type value uses the DEFAULT colour.
 */
package com.xs.template.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

/**
 * 带类型的提示：普通、信息、成功、错误各用一种底色
 */
object CustomToast {
    const val DEFAULT = 0
    const val INFO = 1
    const val SUCCESS = 2
    const val ERROR = 3

    /**
     * These are #AARRGGBB strings for Color.parseColor. The shared leading CC gives every
     * background the same partial opacity.
     */
    private val typeColors = mapOf(DEFAULT to "#CC333333", INFO to "#CC1E7CFB", SUCCESS to "#CC2E9E4F", ERROR to "#CCDE252B")

    @JvmStatic
    fun makeText(context: Context, msg: String, duration: Int, type: Int): Toast {
        val toast = Toast.makeText(context, msg, duration)
        val density = context.resources.displayMetrics.density
        @Suppress("DEPRECATION")
        toast.view = TextView(context).apply {
            text = msg
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
            // The padding is 12dp vertically and 24dp horizontally, converted to pixels. At
            // density 3 that is 36px and 72px, and toInt drops any fraction.
            val padding = (12 * density).toInt()
            setPadding(padding * 2, padding, padding * 2, padding)
            background = GradientDrawable().apply {
                cornerRadius = 8 * density
                setColor(Color.parseColor(typeColors[type] ?: typeColors.getValue(DEFAULT)))
            }
        }
        return toast
    }
}
