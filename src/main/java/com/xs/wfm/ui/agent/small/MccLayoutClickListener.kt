/*
 * On a tap on the MCC row, it calls authViewModel.getAcc("T") and opens the MCC picker from that
 * call's callback.
 */
package com.xs.wfm.ui.agent.small

import android.widget.RelativeLayout

/**
 * MCC选择Layout点击监听器
 */
class MccLayoutClickListener(
    private val activity: AgentSmallAuthActivity
) : (RelativeLayout) -> Unit {
    
    override fun invoke(view: RelativeLayout) {
        activity.authViewModel.getAcc("T") {
            activity.showMccPicker()
        }
    }
}
