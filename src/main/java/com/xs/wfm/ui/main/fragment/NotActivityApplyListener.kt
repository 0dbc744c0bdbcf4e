/*
 * On tap, this dismisses the dialog first, then calls tradeApply on the fragment's viewModel with
 * a callback bound to this listener.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.widget.TextView

class NotActivityApplyListener(
    val handler: NotActivityDialogHandler,
    val dialog: Dialog
) : ((TextView) -> Unit) {
    override fun invoke(p1: TextView) {
        dialog.dismiss()
        handler.outer.fragment.viewModel.tradeApply(NotActivityApplyCallback(this))
    }
}
