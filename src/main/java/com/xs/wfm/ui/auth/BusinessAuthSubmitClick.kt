/*
 * Submits only after the view model's check passes; on completion it opens the review status
 * screen and finishes this form.
 */
package com.xs.wfm.ui.auth

import com.kproduce.roundcorners.RoundButton

internal class BusinessAuthSubmitClick(private val activity: BusinessAuthActivityV2) : (RoundButton) -> Unit {

    override fun invoke(button: RoundButton) {
        if (activity.viewModel.checkBusinessAuthInfo()) {
            activity.viewModel.companyAuth(BusinessAuthSubmitDone(activity))
        }
    }
}
