/*
 * Drives the bank-card screens in Robolectric against the backend state held by the signed-in
 * rule. It checks both what the screens show and what the backend stores. Each follow-on screen is
 * built from the intent the previous screen recorded as started, so the flow moves from screen to
 * screen as the app's would. Results from the branch picker are handed back by hand with
 * receiveResult. The first test goes from the withdrawal gate to a bound card and back to the
 * gate. The second checks the form's refusals in the order the form gives them.
 */
package com.xs.wfm.business

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.common.ChooseBankBranchActivity
import com.xs.wfm.ui.setting.bank.BankCardListActivity
import com.xs.wfm.ui.setting.bank.BindBankCardActivity
import com.xs.wfm.ui.withdrawal.WithdrawalActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Bank cards: the card list, binding a card with the bank and branch pickers, as the withdrawal gate asks of a person org */
@RunWith(RobolectricTestRunner::class)
class BankCardTest {
    @get:Rule
    val signedIn = SignedIn()

    @Test
    fun aPersonOrgBindsItsCardFromTheWithdrawalGateAndCanThenWithdraw() {
        // These two changes, the first agent's orgType and an empty bankCards table, set up the
        // case the test name describes, and the last assertion depends on both.
        signedIn.backend.state.table("agents")[0].put("orgType", "01")
        signedIn.backend.state.table("bankCards").clear()
        val main = withdrawFromMine()
        gateButton("立即绑卡")
        val list = Robolectric.buildActivity(BankCardListActivity::class.java, main.nextStarted()).setup().get()
        list.waitForText("添加银行卡")
        list.findViewById<View>(R.id.tv_add_card).performClick()
        val bind = Robolectric.buildActivity(BindBankCardActivity::class.java, list.nextStarted()).setup().get()

        bind.findViewById<EditText>(R.id.et_card_no).setText("6222021234567890")
        bind.findViewById<View>(R.id.rl_bank_name).performClick()
        pickBank(bind, "中国工商银行")
        bind.findViewById<View>(R.id.rl_bank_branch).performClick()
        val branch = bind.nextStarted()
        assertEquals(ChooseBankBranchActivity::class.java.name, branch.component!!.className)
        val picker = Robolectric.buildActivity(ChooseBankBranchActivity::class.java, branch).setup().get()
        picker.findViewById<RecyclerView>(R.id.rv_choose_bank).rowWith("中国工商银行杭州西湖支行").performClick()
        // Robolectric does not pass a finished activity's result back by itself, so the picker's
        // result code and intent are given to the bind screen before it submits.
        shadowOf(bind).receiveResult(branch, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        bind.findViewById<View>(R.id.btn_bind).performClick()
        toast("绑定成功")
        assertTrue(bind.isFinishing)

        // This is a new list screen, not the one opened earlier, so the masked number comes from a
        // request made after the bind. Of 6222021234567890, only the last four digits, 7890, are
        // shown.
        Robolectric.buildActivity(BankCardListActivity::class.java).setup().get().waitForText("**** **** **** 7890")
        // The same gate now starts the withdrawal screen itself, which shows that the card it
        // asked for is now bound.
        assertEquals(WithdrawalActivity::class.java.name, withdrawFromMine().nextStarted().component!!.className)
    }

    @Test
    fun bindingChecksTheCardNumberTheBankAndItsBranch() {
        val bind = Robolectric.buildActivity(BindBankCardActivity::class.java).setup().get()
        bind.findViewById<View>(R.id.rl_bank_branch).performClick()
        toast("请先选择开户银行")
        bind.findViewById<EditText>(R.id.et_card_no).setText("62220212")
        bind.findViewById<View>(R.id.btn_bind).performClick()
        toast("请输入正确的银行卡号")

        bind.findViewById<EditText>(R.id.et_card_no).setText("6222021234567890")
        bind.findViewById<View>(R.id.rl_bank_name).performClick()
        pickBank(bind, "招商银行")
        Thread.sleep(500)
        bind.findViewById<View>(R.id.rl_bank_branch).performClick()
        // The branch result is built by hand, naming a branch of another bank than the one picked,
        // so the bind is refused with the mismatch message.
        shadowOf(bind).receiveResult(bind.nextStarted(), Activity.RESULT_OK,
            Intent().putExtra("bankBranchName", "中国工商银行深圳南山支行").putExtra("bankBranch", "102584002170"))
        Thread.sleep(500)
        bind.findViewById<View>(R.id.btn_bind).performClick()
        toast("开户支行不属于该银行")
        // Only the seeded card C2001 remains, so none of the three refused attempts stored a card.
        assertEquals("C2001", signedIn.backend.state.table("bankCards").single().getString("cardId"))
    }
}
