/*
 * Callback that opens the MCC picker on the click's activity through showMccPicker.
 */
package com.xs.wfm.ui.agent.company

/**
 * 经营类型数据就绪（getAcc 成功）后打开三级经营类型选择器。
 */
class AuthLayoutAccCallback(private val click: AuthLayoutClick) : () -> Unit {
    override fun invoke() {
        click.activity.showMccPicker()
    }
}
