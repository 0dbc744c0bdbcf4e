/*
 * On click, submits real-name authentication only if the view model's check passes; its callback
 * opens AuthStatusActivity and finishes this activity.
 */
package com.xs.wfm.ui.auth

import com.kproduce.roundcorners.RoundButton
import org.jetbrains.anko.startActivity

class RealNameAuthClickListener(private val activity: AuthActivityV2) : (RoundButton) -> Unit {
    override fun invoke(button: RoundButton) {

        if (activity.viewModel.checkRealAuthInfo()) {
            activity
                    .viewModel
                    .realNameAuth {
                        activity.startActivity<AuthStatusActivity>()

                        activity.finish()
                    }
        }

    }

}
