/*
 * Closes the held dialog on invocation; the ImageView argument is unused.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.widget.ImageView

class PromoteFailCloseListener(
    val dialog: Dialog
) : ((ImageView) -> Unit) {
    override fun invoke(p1: ImageView) {
        dialog.dismiss()
    }
}
