/*
 * Sets up a two-button hint dialog that shows msg under a fixed title. The relabelled negative
 * button only dismisses the dialog, and the positive button dismisses it and calls
 * companyRequest("1").
 */
package com.xs.wfm.ui.agent.company

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.wfm.R

class HintDialogAction(
    val activity: AgentCompanyAuthActivity,
    private val msg: String,
) : (Dialog, View) -> Unit {

    override fun invoke(d: Dialog, v: View) {
        v.findViewById<TextView>(com.xs.template.R.id.tv_title).text = "温馨提示"
        v.findViewById<TextView>(R.id.tv_content).text = msg

        v.findViewById<TextView>(R.id.tv_dialog_btn_negative).apply {
            text = "继续填写"
            click(HintDialogDismissClick(d))
        }
        // This is passed in so the handler can reach activity.
        v.findViewById<TextView>(R.id.tv_dialog_btn_positive).click(HintDialogContinueClick(this, d))
    }
}
