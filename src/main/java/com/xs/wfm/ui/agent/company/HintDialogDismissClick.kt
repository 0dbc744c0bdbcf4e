/*
 * Negative-button handler for the hint dialog; it only dismisses the dialog it was given.
 */
package com.xs.wfm.ui.agent.company

import android.app.Dialog
import android.widget.TextView

class HintDialogDismissClick(private val d: Dialog) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        d.dismiss()
    }
}
