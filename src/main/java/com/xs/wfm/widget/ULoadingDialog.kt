/*
 * A dialog whose whole content is a ProgressBar. The back key cancels it only when cancelable is
 * true, and touches outside never do.
 */
package com.xs.wfm.widget

import android.app.Dialog
import android.content.Context
import android.widget.ProgressBar

/**
 * 加载中转圈对话框
 */
class ULoadingDialog(context: Context, themeResId: Int, cancelable: Boolean) : Dialog(context, themeResId) {
    init {
        setContentView(ProgressBar(context))
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
    }
}
