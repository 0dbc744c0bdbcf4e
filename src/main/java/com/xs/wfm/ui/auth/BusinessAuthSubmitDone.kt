package com.xs.wfm.ui.auth

import org.jetbrains.anko.startActivity

internal class BusinessAuthSubmitDone(private val activity: BusinessAuthActivityV2) : () -> Unit {

    override fun invoke() {
        // Opens the status screen with status 1, then closes this form.
        activity.startActivity<BusinessAuthStatusActivity>("status" to "1")
        activity.finish()
    }
}
