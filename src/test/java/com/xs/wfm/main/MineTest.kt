package com.xs.wfm.main

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.auth.AuthActivityV2
import com.xs.wfm.ui.auth.BusinessAuthActivityV2
import com.xs.wfm.ui.bill.BillActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.main.userinfo.UserDetailsActivity
import com.xs.wfm.ui.main.userinfo.UserInfoActivity
import com.xs.wfm.ui.merchants.SettlementAccountInfoActivity
import com.xs.wfm.ui.merchants.SettlementAccountInfoResultActivity
import com.xs.wfm.ui.setting.SettingActivity
import com.xs.wfm.ui.setting.bank.BankCardListActivity
import com.xs.wfm.ui.withdrawal.WithdrawalActivity
import com.xs.wfm.webview.WfmWebviewActivity
import com.xs.template.config.AppConfig
import com.google.gson.Gson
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
import com.xs.wfm.ui.main.fragment.MineFragmentV2
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The "mine" tab, the withdrawal gate and the profile pages of a service provider (a tall screen shows every menu row) */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class MineTest {
    @get:Rule val signedIn = SignedIn()
    private val org get() = signedIn.backend.state.table("agents")[0]

    /** Opens the shell on the "mine" tab once the agent's figures have arrived */
    private fun openMine(): MainCoreActivity {
        val main = Robolectric.buildActivity(MainCoreActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_mine_main).performClick()
        assertTrue(Screen.waitFor { main.text(R.id.tv_user_id) == org.getString("orgNo") && main.text(R.id.tv_remind_money) != "0" })
        return main
    }

    /** Leaves the tab and comes back, which asks for the agent's data again */
    private fun MainCoreActivity.revisitMine() {
        Screen.waitFor(500) { false } // 同一按钮 500 ms 内的再次点击被忽略
        findViewById<View>(R.id.ll_home_main).performClick()
        findViewById<View>(R.id.ll_mine_main).performClick()
    }

    private fun MainCoreActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MainCoreActivity.started() = shadowOf(this).nextStartedActivity

    private fun MainCoreActivity.row(name: String) = findViewById<RecyclerView>(R.id.rv_mine).let { rv ->
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { name in Screen.texts(it) }
    }

    @Test
    fun mineShowsTheProfileLevelAndWalletAndOpensSettingsLevelAndBills() {
        val main = openMine()
        assertEquals("杭州鑫盛商务服务有限公司", main.text(R.id.tv_user_name))
        assertEquals("LV3", main.text(R.id.tvMineLevel))
        assertEquals("¥12,580.36", main.text(R.id.tv_remind_money))
        assertEquals("可提现余额 ¥10,200.00", main.text(R.id.tv_out_money))
        assertTrue(main.findViewById<View>(R.id.iv_org_type).isShown)
        main.findViewById<View>(R.id.iv_setting).performClick()
        assertEquals(SettingActivity::class.java.name, main.started().component!!.className)
        main.findViewById<View>(R.id.llLevelWarp).performClick()
        assertTrue(main.started().getStringExtra("url")!!.contains("myActivity/laxin?appId="))
        main.findViewById<View>(R.id.tv_user_wallet).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_mine_money_withdrawal_details).performClick()
        assertEquals(BillActivity::class.java.name, main.started().component!!.className)
    }

    @Test
    fun menuRowsOpenTheirPagesAndTheInvoiceRowCarriesTheReminderDot() {
        val main = openMine()
        assertEquals(listOf("账单明细", "我的积分", "开票明细", "银行卡", "我的订单", "客服"), Screen.texts(main.findViewById(R.id.rv_mine)))
        assertTrue(main.row("开票明细").findViewById<View>(R.id.v_point).isShown)
        main.row("我的订单").findViewById<View>(R.id.ll_mine_item).performClick()
        assertTrue(main.started().getStringExtra("url")!!.contains("?authorization=${AppConfig.accessToken}&"))
        main.row("银行卡").findViewById<View>(R.id.ll_mine_item).performClick()
        assertEquals(BankCardListActivity::class.java.name, main.started().component!!.className)
        main.row("客服").findViewById<View>(R.id.ll_mine_item).performClick()
        assertEquals("我的客服", main.started().getStringExtra("SHOW_TITLE_CONTENT"))
    }

    @Test
    fun aPersonOrgHasNoInvoiceRowAndAnUnverifiedOneIsSentToVerifyBeforeCards() {
        org.put("orgType", "01").put("checkStatus", "02")
        val main = openMine()
        assertEquals(listOf("账单明细", "我的积分", "银行卡", "我的订单", "客服"), Screen.texts(main.findViewById(R.id.rv_mine)))
        main.row("银行卡").findViewById<View>(R.id.ll_mine_item).performClick()
        assertTrue(Screen.describe(main), Screen.describe(main).contains("请进行实名认证"))
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick()
        assertTrue(Screen.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        val auth = main.started()
        assertEquals(AuthActivityV2::class.java.name, auth.component!!.className)
        assertEquals("02", auth.getStringExtra("auth_status"))
    }

    @Test
    fun aVerifiedCompanyWithACheckedCardGoesStraightToWithdrawal() {
        val main = openMine()
        main.findViewById<View>(R.id.tv_withdrawal).performClick()
        assertEquals(WithdrawalActivity::class.java.name, main.started().component!!.className)
    }

    @Test
    fun theWithdrawalGateSendsEachIncompleteAccountToWhatItLacks() {
        val main = openMine()
        fun gate(vararg fields: Pair<String, String>): Intent? {
            fields.forEach { (k, v) -> org.put(k, v) }
            main.revisitMine()
            val mine = main.supportFragmentManager.fragments.filterIsInstance<MineFragmentV2>().first()
            assertTrue(Screen.waitFor { fields.all { (k, v) -> mine.data?.let { JSONObject(Gson().toJson(it)).optString(k) } == v } })
            main.findViewById<View>(R.id.tv_withdrawal).performClick()
            ShadowDialog.getShownDialogs().lastOrNull { it.isShowing }?.findViewById<View>(R.id.tv_submit)?.performClick()
            return main.started()
        }
        assertEquals(SettlementAccountInfoResultActivity::class.java.name, gate("settleCardStatus" to "1")!!.component!!.className)
        assertEquals(SettlementAccountInfoActivity::class.java.name, gate("settleCardStatus" to "3")!!.component!!.className)
        assertEquals(BusinessAuthActivityV2::class.java.name, gate("companyStatus" to "01")!!.component!!.className)
        assertEquals(AuthActivityV2::class.java.name, gate("orgType" to "01", "checkStatus" to "01")!!.component!!.className)
        assertEquals(BankCardListActivity::class.java.name, gate("checkStatus" to "00", "settleCard" to "0")!!.component!!.className)
        assertEquals(WithdrawalActivity::class.java.name, gate("settleCard" to "1")!!.component!!.className)
    }

    @Test
    fun profileShowsTheAgentAndSavesAnEditedEmail() {
        val main = openMine()
        main.findViewById<View>(R.id.ll_mine_user).performClick()
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java, main.started()).setup()
        val info = screen.get()
        assertTrue(Screen.waitFor { info.findViewById<TextView>(R.id.tvOrgNo).text.toString() == "SP330100001" })
        assertEquals("service@xinsheng.example.cn", info.findViewById<TextView>(R.id.tvEmail).text.toString())
        info.findViewById<View>(R.id.tvCopyCode).performClick()
        val clip = info.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("XS2001", clip.primaryClip!!.getItemAt(0).text.toString())

        info.findViewById<View>(R.id.relEmail).performClick()
        val edit = Robolectric.buildActivity(UserDetailsActivity::class.java, shadowOf(info).nextStartedActivity).setup().get()
        val value = edit.findViewById<EditText>(R.id.etValue)
        assertEquals("service@xinsheng.example.cn", value.text.toString())
        value.setText("kefu@xinsheng")
        edit.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(Screen.waitFor { ShadowToast.getTextOfLatestToast() == "邮箱格式有误" })
        Screen.waitFor(500) { false }
        value.setText("")
        edit.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(Screen.waitFor { ShadowToast.getTextOfLatestToast() == "请输入内容" })
        Screen.waitFor(500) { false }
        value.setText("kefu@xinsheng.example.cn")
        edit.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(Screen.waitFor { edit.isFinishing })
        assertEquals("kefu@xinsheng.example.cn", org.getString("email"))
        screen.pause().resume()
        assertTrue(Screen.waitFor { info.findViewById<TextView>(R.id.tvEmail).text.toString() == "kefu@xinsheng.example.cn" })
    }
}
