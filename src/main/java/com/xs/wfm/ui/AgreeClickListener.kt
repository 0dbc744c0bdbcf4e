/*
 * Handles the agree button: dismisses the dialog, stores privacy_agreement as false so it isn't
 * shown again, calls initSDK, then continues the launch flow via skip.
 */
package com.xs.wfm.ui

import android.app.Dialog
import android.widget.Button
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.App

class AgreeClickListener(private val activity: SplashActivity, private val dialog: Dialog) : (Button) -> Unit {
    override fun invoke(t: Button) {
        dialog.dismiss()
        SpHelper.saveValue("privacy_agreement", false)
        App.instance.initSDK()
        activity.skip()
    }
}
