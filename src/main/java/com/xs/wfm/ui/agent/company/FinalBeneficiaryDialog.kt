package com.xs.wfm.ui.agent.company

import android.widget.TextView
import com.xs.wfm.R
import com.xs.wfm.widget.CommonDialog

/**
 * Shows the final beneficiary explanation in a [CommonDialog] with a single button.
 */
class FinalBeneficiaryDialog(val activity: AgentCompanyAuthActivity) : (TextView) -> Unit {
    /**
     * Builds a new dialog on each click; the content is filled in by FinalBeneficiaryDialogAction.
     */
    override fun invoke(it: TextView) {
        CommonDialog(activity, R.style.UenCommonDialog, R.layout.dialog_common_content_tip, false)
            .handle(FinalBeneficiaryDialogAction(this)).show()
    }
}
