/*
 * Tests a provider org's mine tab and the screens it leads to, against backend tables that each
 * test edits before or between openings. mine() opens the shell, switches to the tab and waits
 * until the fragment holds agent data and the balance text reads other than 0. row and tapRow find
 * menu rows by text in rv_mine. The withdrawal gate test changes one record at a time and reloads
 * the tab, so each step builds on the records the earlier steps left.
 */
package com.xs.wfm.main

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.xs.template.config.AppConfig
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.auth.AuthActivityV2
import com.xs.wfm.ui.auth.BusinessAuthActivityV2
import com.xs.wfm.ui.bill.BillActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.main.fragment.MineFragmentV2
import com.xs.wfm.ui.main.userinfo.UserDetailsActivity
import com.xs.wfm.ui.main.userinfo.UserInfoActivity
import com.xs.wfm.ui.merchants.SettlementAccountInfoActivity
import com.xs.wfm.ui.merchants.SettlementAccountInfoResultActivity
import com.xs.wfm.ui.setting.SettingActivity
import com.xs.wfm.ui.setting.bank.BankCardListActivity
import com.xs.wfm.ui.withdrawal.WithdrawalActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The "mine" tab of a service provider, its withdrawal gate and the profile pages (a tall screen shows every menu row) */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MineTest {
    @get:Rule val signedIn = SignedIn()
    private val state get() = signedIn.backend.state
    /**
     * The first agent record, edited in place to change what the tab receives.
     */
    private val org get() = state.table("agents")[0]

    /** Opens the shell on the "mine" tab and waits for the agent's data */
    private fun mine(): MainCoreActivity = open(MainCoreActivity::class.java).apply {
        tap(R.id.ll_mine_main)
        // Waits for the fragment's data and also for the balance text to move off 0.
        assertTrue(Screen.waitFor { fragment().data != null && text(R.id.tv_remind_money) != "0" })
    }

    private fun MainCoreActivity.fragment() = supportFragmentManager.fragments.filterIsInstance<MineFragmentV2>().first()

    private fun MainCoreActivity.row(name: String) = findViewById<RecyclerView>(R.id.rv_mine).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { name in Screen.texts(it) }
    }

    private fun MainCoreActivity.tapRow(name: String) = row(name).findViewById<View>(R.id.ll_mine_item).performClick()

    @Test
    fun personOrgHasNoInvoiceRowAndMustVerifyBeforeCards() {
        // A person org with real-name status 02 gets five menu rows and no invoice row, and a bank
        // card tap asks for verification first.
        org.put("orgType", "01")
        state.table("realNameAuths")[0].put("authStatus", "02")
        val main = mine()
        assertEquals(listOf("账单明细", "我的积分", "银行卡", "我的订单", "客服"), Screen.texts(main.findViewById(R.id.rv_mine)))
        main.tapRow("银行卡")
        assertTrue(Screen.describe(main).contains("请进行实名认证"))
        // The dialog's positive button leads to real-name verification, with status 02 passed on.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        assertTrue(Screen.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        val auth = main.started()
        assertEquals(listOf(AuthActivityV2::class.java.name, "02"), listOf(auth.screen, auth.getStringExtra("auth_status")))
    }

    @Test
    fun withdrawalGateSendsEachAccountToWhatItLacks() {
        val main = mine()
        /** Changes the stored records, waits until the agent's data shows [fields] and taps 提现 */
        fun gate(vararg fields: Pair<String, String>, change: () -> Unit): String {
            change()
            pause()
            main.tap(R.id.ll_home_main) // 回到"我的"时重新取机构信息
            main.tap(R.id.ll_mine_main)
            // Serializing the data to JSON through Gson lets each field be compared as a string by
            // key.
            assertTrue(Screen.waitFor { fields.all { (k, v) -> JSONObject(Gson().toJson(main.fragment().data)).optString(k) == v } })
            main.tap(R.id.tv_withdrawal)
            dialogWith(R.id.tv_submit)?.findViewById<View>(R.id.tv_submit)?.performClick()
            return main.started().screen
        }
        val check = state.table("agentBankInfos")[0]
        val realName = state.table("realNameAuths")[0]
        val card = state.table("bankCards")[0]
        // Card check status 1 leads to the result page and 3 to the settlement form. No company
        // auth leads to business verification, and a person org with status 02 to real-name
        // verification. Status 00 with no card leads to the card list, and a restored card leads
        // to withdrawal; each step keeps the earlier changes.
        assertEquals(SettlementAccountInfoResultActivity::class.java.name, gate("settleCardStatus" to "1") { check.put("cardCheckStatus", "1") })
        assertEquals(SettlementAccountInfoActivity::class.java.name, gate("settleCardStatus" to "3") { check.put("cardCheckStatus", "3") })
        assertEquals(BusinessAuthActivityV2::class.java.name, gate("companyStatus" to "01") { state.table("companyAuths").clear() })
        assertEquals(AuthActivityV2::class.java.name, gate("orgType" to "01", "checkStatus" to "02") { org.put("orgType", "01"); realName.put("authStatus", "02") })
        assertEquals(BankCardListActivity::class.java.name, gate("checkStatus" to "00", "settleCard" to "0") { realName.put("authStatus", "00"); state.table("bankCards").clear() })
        // The card cleared in the previous step is put back, so settleCard becomes 1.
        assertEquals(WithdrawalActivity::class.java.name, gate("settleCard" to "1") { state.table("bankCards").add(card) })
    }

    @Test
    fun profileSavesAnEditedEmailOnlyWhenValid() {
        val main = mine()
        main.tap(R.id.ll_mine_user)
        // Kept as a controller so the screen can be paused and resumed later to reload.
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java, main.started()).setup()
        val info = screen.get()
        assertTrue(Screen.waitFor { info.text(R.id.tvOrgNo) == "SP330100001" })
        assertEquals("service@xinsheng.example.cn", info.text(R.id.tvEmail))
        // The copy button puts XS2001 on the clipboard.
        info.tap(R.id.tvCopyCode)
        assertEquals("XS2001", (info.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())

        info.tap(R.id.relEmail)
        val edit = open(UserDetailsActivity::class.java, info.started())
        val value = edit.findViewById<EditText>(R.id.etValue)
        assertEquals("service@xinsheng.example.cn", value.text.toString())
        // A malformed address and an empty field each give their own toast.
        for ((input, toast) in listOf("kefu@xinsheng" to "邮箱格式有误", "" to "请输入内容")) {
            value.setText(input)
            edit.tap(R.id.tvSave)
            assertTrue(Screen.waitFor { ShadowToast.showedToast(toast) })
            pause()
        }
        value.setText("kefu@xinsheng.example.cn")
        edit.tap(R.id.tvSave)
        // A valid address closes the editor and is saved to the agent record.
        assertTrue(Screen.waitFor { edit.isFinishing })
        assertEquals("kefu@xinsheng.example.cn", org.getString("email"))
        // Pausing and resuming the info screen makes it show the saved address.
        screen.pause().resume()
        assertTrue(Screen.waitFor { info.text(R.id.tvEmail) == "kefu@xinsheng.example.cn" })
    }
}
