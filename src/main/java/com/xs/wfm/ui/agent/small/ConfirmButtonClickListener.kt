/*
 * Handles the confirm button of the activity. Unless isOpenTip() returns true, it hides the
 * keyboard and reuses the activity's shared dialogFragment as a cancel/confirm prompt. The
 * prompt's right button calls postData() and then closes.
 */
package com.xs.wfm.ui.agent.small

import com.kproduce.roundcorners.RoundButton
import com.xs.template.ext.hideKeyboard
import com.xs.wfm.widget.CommonDialogFragment

/**
 * 确认按钮点击监听器
 */
class ConfirmButtonClickListener(
    private val activity: AgentSmallAuthActivity
) : (RoundButton) -> Unit {
    
    override fun invoke(view: RoundButton) {
        if (activity.isOpenTip()) return
        view.hideKeyboard()
        
        // The same fragment instance is reused on each click, so a copy that is already added is
        // dismissed before show() runs again.
        if (activity.dialogFragment.isAdded) {
            activity.dialogFragment.dismissAllowingStateLoss()
        }
        
        activity.dialogFragment.apply {
            leftText = "取消"
            rightText = " 已确认"
            contentText = "请确认所填信息全部正确"
            leftCallback = {
                dismissAllowingStateLoss()
            }
            rightCallback = {
                this@ConfirmButtonClickListener.activity.postData()
                dismissAllowingStateLoss()
            }
        }.show(activity.supportFragmentManager, "mainDialog")
    }
}
