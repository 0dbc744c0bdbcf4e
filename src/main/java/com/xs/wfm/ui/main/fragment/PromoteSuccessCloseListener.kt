/*
 * Dismisses the dialog on invocation; the tapped ImageView argument goes unused.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.widget.ImageView

class PromoteSuccessCloseListener(
    val dialog: Dialog
) : ((ImageView) -> Unit) {
    override fun invoke(p1: ImageView) {
        dialog.dismiss()
    }
}
