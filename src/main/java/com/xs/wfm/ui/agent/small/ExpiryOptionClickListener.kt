/*
 * Click handler that only dismisses the given bottom dialog and ignores the clicked view.
 */
package com.xs.wfm.ui.agent.small

import android.widget.TextView
import com.xs.wfm.widget.BottomDialog

/**
 * 有效期弹框标题项点击：关闭弹框，不改动失效时间
 */
class ExpiryOptionClickListener(private val dialog: BottomDialog) : (TextView) -> Unit {

    override fun invoke(view: TextView) {
        dialog.dismiss()
    }
}
