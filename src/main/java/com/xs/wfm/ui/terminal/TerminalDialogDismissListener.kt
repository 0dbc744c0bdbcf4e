/*
 * Click handler that only dismisses the dialog it was built with, ignoring the clicked TextView.
 */
package com.xs.wfm.ui.terminal

import android.app.Dialog
import android.widget.TextView

internal class TerminalDialogDismissListener(
    private val dialog: Dialog
) : (TextView) -> Unit {
    override fun invoke(tv: TextView) {
        dialog.dismiss()
    }
}
