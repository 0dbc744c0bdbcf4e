/*
 * Dismisses the dialog when invoked, ignoring the tapped TextView.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.widget.TextView

class NotActivityDismissListener(val dialog: Dialog) : ((TextView) -> Unit) {

    override fun invoke(p1: TextView) {
        dialog.dismiss()
    }
}
