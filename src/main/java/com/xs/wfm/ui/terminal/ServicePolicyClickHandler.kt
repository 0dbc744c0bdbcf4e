/*
 * Reacts to a tap on a RoundTextView by calling checkServicePolicy on the activity, passing
 * callbacks that open the new-terminal or check-terminal dialog.
 */
package com.xs.wfm.ui.terminal

import com.kproduce.roundcorners.RoundTextView
import com.xs.wfm.util.ext.checkServicePolicy

/**
 * 服务政策协议点击
 */
class ServicePolicyClickHandler(private val activity: TerminalManagementActivity) : (RoundTextView) -> Unit {
    override fun invoke(view: RoundTextView) {
        activity.checkServicePolicy(
            { activity.newTerminalDialog() },
            { activity.checkTerminalDialog() }
        )
    }
}
