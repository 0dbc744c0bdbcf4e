/*
 * Dismisses the held dialog when invoked; the tapped ImageView goes unused.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.widget.ImageView

class LevelOneCloseListener(val dialog: Dialog) : ((ImageView) -> Unit) {
    override fun invoke(p1: ImageView) {
        dialog.dismiss()
    }
}
