/*
 * A dialog pinned to the bottom of the screen. Its window is made full width with no padding or
 * margins, uses a transparent background, and enters with the given animation style. The layout is
 * inflated once in init and kept in content. handle and the two cancel setters return the dialog,
 * so calls can be chained before show().
 */
package com.xs.wfm.widget

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDialog

import com.xs.wfm.R

class BottomDialog(context: Context, resId: Int, style: Int = R.style.shwoBottonDialog) :
        AppCompatDialog(context) {

    private val content: View

    init {
        window?.setGravity(Gravity.BOTTOM)
        window?.setWindowAnimations(style)
        window?.decorView?.setPadding(0, 0, 0, 0)
        val lp = window?.attributes
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        lp?.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp?.horizontalMargin = 0f
        lp?.verticalMargin = 0f
        // The modified attributes are assigned back to the window so the width, height and margins
        // take effect.
        window?.attributes = lp
        // Together with MATCH_PARENT, this stretches the window to the display width.
        window?.decorView?.minimumWidth = context.resources.displayMetrics.widthPixels
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // With a null parent, the root's own layout params are not applied; the window attributes
        // above control the size.
        content = LayoutInflater.from(context).inflate(resId, null)
        setContentView(content)
    }

    /**
     * Gives the caller the dialog and its inflated root view for binding, such as finding children
     * and setting listeners.
     */
    fun handle(callback: (BottomDialog, View) -> Unit): BottomDialog {
        callback(this,content)
        return this
    }

    fun isCancelable(cancelable: Boolean) :BottomDialog{
      setCancelable(cancelable)
        return this
    }
    fun isCanceledOnTouchOutside(cancel: Boolean):BottomDialog{
       setCanceledOnTouchOutside(cancel)
        return this
    }



}
