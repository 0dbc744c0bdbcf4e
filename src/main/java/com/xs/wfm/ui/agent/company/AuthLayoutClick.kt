/*
 * Hides the keyboard, then calls authViewModel.getAcc with "E" for authType "company_all" or
 * "company_single" and "P" for any other value, with AuthLayoutAccCallback receiving the result.
 */
package com.xs.wfm.ui.agent.company

import android.widget.LinearLayout
import com.xs.template.ext.hideKeyboard

class AuthLayoutClick(val activity: AgentCompanyAuthActivity) : (LinearLayout) -> Unit {
    override fun invoke(layout: LinearLayout) {
        layout.hideKeyboard()
        activity.authViewModel.getAcc(when (activity.authType) {
            "company_all", "company_single" -> "E"
            else -> "P"
        }, AuthLayoutAccCallback(this))
    }
}
