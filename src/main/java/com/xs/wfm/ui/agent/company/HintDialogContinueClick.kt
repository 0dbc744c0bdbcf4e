/*
 * Positive-button handler: dismisses the dialog first, then calls companyRequest("1") on the
 * host's activity.
 */
package com.xs.wfm.ui.agent.company

import android.app.Dialog
import android.widget.TextView

class HintDialogContinueClick(
    private val host: HintDialogAction,
    private val dialog: Dialog,
) : (TextView) -> Unit {

    override fun invoke(it: TextView) {
        dialog.dismiss()
        host.activity.companyRequest("1")
    }
}
