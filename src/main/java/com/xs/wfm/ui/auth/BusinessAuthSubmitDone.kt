package com.xs.wfm.ui.auth

import org.jetbrains.anko.startActivity

internal class BusinessAuthSubmitDone(private val activity: BusinessAuthActivityV2) : () -> Unit {

    override fun invoke() {
        // Opens the status screen in REVIEW status, then closes this form.
        activity.startActivity<BusinessAuthStatusActivity>("status" to BusinessAuthStatusActivity.REVIEW)
        activity.finish()
    }
}
