/*
 * Fills the dialog's content view with the final beneficiary title and text from string resources,
 * and makes the positive button dismiss the dialog.
 */
package com.xs.wfm.ui.agent.company

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.wfm.R

/**
 * Content handler passed to CommonDialog.handle for the final beneficiary dialog.
 */
class FinalBeneficiaryDialogAction(
    private val host: FinalBeneficiaryDialog,
) : (Dialog, View) -> Unit {

    override fun invoke(d: Dialog, v: View) {
        // The title id comes from the template module's R, while the other ids come from this
        // app's R.
        v.findViewById<TextView>(com.xs.template.R.id.tv_title).text =
            host.activity.getString(R.string.final_beneficiary_dialog_title)
        v.findViewById<TextView>(R.id.tv_content).text =
            host.activity.getString(R.string.final_beneficiary_dialog_content)
        v.findViewById<TextView>(R.id.tv_dialog_btn_positive).click(FinalBeneficiaryDismissClick(d))
    }
}
