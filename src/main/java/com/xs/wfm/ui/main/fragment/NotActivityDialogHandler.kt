/*
 * Wires the confirm dialog: cancelTV only dismisses d, while confirmTV dismisses d and then
 * requests tradeApply.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.wfm.R

class NotActivityDialogHandler(
    val outer: NotActivityClickListener
) : ((Dialog, View) -> Unit) {
    override fun invoke(d: Dialog, v: View) {
        v.findViewById<TextView>(R.id.cancelTV).click(
            NotActivityDismissListener(d)
        )
        // this is passed so the apply listener can reach the fragment through outer.
        v.findViewById<TextView>(R.id.confirmTV).click(
            NotActivityApplyListener(this, d)
        )
    }
}
