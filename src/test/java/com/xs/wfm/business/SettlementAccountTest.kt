/*
 * Runs the company settlement account form and its result screen for an org whose account and card
 * tables are emptied before each test. submit waits for the stored-account request, fills the
 * form, picks the bank and branch, and submits. It then asks for the check status on the result
 * screen, whose title tells whether the check passed. The first test goes on through the
 * withdrawal gate, and the second shows that a failed check stores no card.
 */
package com.xs.wfm.business

import android.view.View
import android.widget.EditText
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.merchants.SettlementAccountInfoActivity
import com.xs.wfm.ui.merchants.SettlementAccountInfoResultActivity
import com.xs.wfm.ui.withdrawal.WithdrawalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Company settlement account and its verification result, for org 2001, a company without one yet */
@RunWith(RobolectricTestRunner::class)
class SettlementAccountTest {
    @get:Rule
    val signedIn = SignedIn()

    @Before
    fun noAccountYet() = listOf("agentBankInfos", "bankCards").forEach { signedIn.backend.state.table(it).clear() }

    /** Fills the form with [accountName], picks the bank and its branch and submits; returns the result screen */
    private fun submit(accountName: String): SettlementAccountInfoResultActivity {
        val form = Robolectric.buildActivity(SettlementAccountInfoActivity::class.java).setup().get()
        assertTrue(signedIn.answered("bank/agentBankInfo")) // the stored account, if any, fills the form when it comes
        form.findViewById<EditText>(R.id.et_account_name).setText(accountName)
        form.findViewById<EditText>(R.id.et_bank_no).setText("755912345610801")
        form.findViewById<View>(R.id.rl_bank_name).performClick()
        pickBank(form, "招商银行")
        form.findViewById<View>(R.id.rl_bank_name_branch).performClick()
        pickBank(form, "招商银行深圳科技园支行")
        form.findViewById<View>(R.id.btn_next_settle).performClick()
        val result = Robolectric.buildActivity(SettlementAccountInfoResultActivity::class.java, form.nextStarted()).setup().get()
        // The form finishes once it has started the result screen, which first shows the pending
        // title.
        assertTrue(form.isFinishing)
        assertEquals("对公账户校验中", result.text(R.id.tv_check_title))
        // Querying the status moves the title from pending to success or failure, and callers read
        // that title after submit returns.
        result.findViewById<View>(R.id.tv_settle).performClick()
        toast("查询状态成功")
        return result
    }

    @Test
    fun theWithdrawalGateOpensOnceTheVerifiedAccountIsTheCard() {
        val main = withdrawFromMine()
        gateButton("立即完善")
        assertEquals(SettlementAccountInfoActivity::class.java.name, main.nextStarted().component!!.className)
        val result = submit("杭州鑫盛商务服务有限公司")
        // The full company name passes the check. The shorter name in the next test fails with the
        // name-mismatch reason.
        assertEquals("校验成功", result.text(R.id.tv_check_title))

        val withdrawal = Robolectric.buildActivity(WithdrawalActivity::class.java, withdrawFromMine().nextStarted()).setup().get()
        // The verified account now appears as the withdrawal card: its bank and the last four
        // digits of 755912345610801.
        withdrawal.waitForText("招商银行（尾号0801）")
        withdrawal.waitForText("单次提现最低100.00元")
    }

    @Test
    fun formChecksItsFieldsAndAWrongAccountNameFailsTheCheck() {
        val form = Robolectric.buildActivity(SettlementAccountInfoActivity::class.java).setup().get()
        assertTrue(signedIn.answered("bank/agentBankInfo")) // the stored account, if any, fills the form when it comes
        form.findViewById<View>(R.id.btn_next_settle).performClick()
        toast("请输入账户名称")
        form.findViewById<View>(R.id.rl_bank_name_branch).performClick()
        toast("请先选择开户银行")

        val result = submit("杭州鑫盛商务")
        assertEquals("校验失败", result.text(R.id.tv_check_title))
        assertEquals("打款失败：账户名称与企业名称不一致", result.text(R.id.tv_check_content))
        assertTrue(signedIn.backend.state.table("bankCards").isEmpty())
    }
}
