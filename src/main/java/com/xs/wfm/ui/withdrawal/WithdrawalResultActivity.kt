/*
 * Shows the confirmation that a withdrawal request was submitted; tapping tv_finish just closes
 * this screen.
 */
package com.xs.wfm.ui.withdrawal

import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import kotlinx.android.synthetic.main.activity_withdrawal_result.*

/**
 * 提现申请已提交
 */
class WithdrawalResultActivity : UenLoadingActivity() {

    override fun bindLayout() = R.layout.activity_withdrawal_result

    override fun initView() {
        setTitleText("提现结果")
        tv_finish.click { finish() }
    }
}
