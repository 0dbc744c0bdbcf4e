package com.xs.wfm.ui.agent.company

import android.app.Dialog
import android.widget.TextView

/**
 * Dismiss call-back for the final beneficiary dialog.
 */
class FinalBeneficiaryDismissClick(private val d: Dialog) : (TextView) -> Unit {
    /**
     * Only closes the dialog; no state in the activity changes.
     */
    override fun invoke(it: TextView) {
        d.dismiss()
    }
}
