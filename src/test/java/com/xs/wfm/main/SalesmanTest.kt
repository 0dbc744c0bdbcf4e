package com.xs.wfm.main

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.main.userinfo.SalesmanUserInfoActivity
import com.xs.wfm.ui.main.userinfo.UserDetailsActivity
import java.time.LocalDate
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What a salesman sees in the shell: own figures, fewer menus, no wallet, the salesman profile */
@RunWith(RobolectricTestRunner::class)
class SalesmanTest {
    @get:Rule val signedIn = SignedIn(1)
    private val state get() = signedIn.backend.state
    private val today = LocalDate.now().toString()

    private fun open() = Robolectric.buildActivity(MainCoreActivity::class.java).setup().get()

    private fun MainCoreActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun homeShowsTheSalesmansOwnTradesNoIncomeAndOnlyHisMenus() {
        state.table("trades").add(JSONObject().put("shopNo", "M330100003").put("amount", "88.00").put("profit", "0.18").put("tradeTime", "$today 09:00:00"))
        state.table("trades").add(JSONObject().put("shopNo", "M330100001").put("amount", "500.00").put("profit", "1.00").put("tradeTime", "$today 09:30:00"))
        val main = open()
        assertTrue(Screen.waitFor { main.text(R.id.todayTradeAmountTv) == "88.00" })
        assertEquals("-", main.text(R.id.yesterDayIncomeTv))
        assertEquals("-", main.text(R.id.monthlyIncomeTv))
        val grid = main.findViewById<RecyclerView>(R.id.rv_home)
        assertTrue(Screen.waitFor { Screen.texts(grid).isNotEmpty() })
        assertEquals(listOf("代开商户", "我的商户", "收款机具"), Screen.texts(grid))
    }

    @Test
    fun theJoinedAccountOpeningActivityShowsThisMonthsOpenings() {
        state.table("merchants").add(JSONObject().put("shopNo", "M8").put("shopName", "古荡早餐店").put("orgId", "2002").put("createTime", "$today 07:30:00"))
        val main = open()
        assertTrue(Screen.waitFor { main.findViewById<View>(R.id.ll_activity).isShown })
        assertEquals("开户数1", main.text(R.id.tv_trading_volume))
        assertEquals("/10", main.text(R.id.tv_total))
        assertEquals("20.00元", main.text(R.id.tv_month_earnings))
        main.findViewById<View>(R.id.ll_reward_rules).performClick()
        assertEquals("每月1日起重新计算开户数", main.text(R.id.tv_bottom))
        assertTrue(main.findViewById<View>(R.id.tv_bottom).isShown)
    }

    @Test
    fun mineHidesTheWalletAndTheProfileEditsTheBusinessContact() {
        val main = open()
        main.findViewById<View>(R.id.ll_mine_main).performClick()
        assertTrue(Screen.waitFor { main.text(R.id.tv_user_id) == "SP330100002" })
        assertTrue(!main.findViewById<View>(R.id.ll_wallet).isShown && !main.findViewById<View>(R.id.ll_menu).isShown)
        main.findViewById<View>(R.id.ll_mine_user).performClick()
        val screen = Robolectric.buildActivity(SalesmanUserInfoActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        val profile = screen.get()
        assertTrue(Screen.waitFor { profile.findViewById<TextView>(R.id.tvInviteCode).text.toString() == "XS2002" })
        assertEquals("13800000002", profile.findViewById<TextView>(R.id.tvUserPhone).text.toString())
        profile.findViewById<View>(R.id.tvCopyCode).performClick()
        val clip = profile.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("XS2002", clip.primaryClip!!.getItemAt(0).text.toString())

        profile.findViewById<View>(R.id.relBusinessContact).performClick()
        val edit = Robolectric.buildActivity(UserDetailsActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        assertEquals("李四", edit.findViewById<EditText>(R.id.etValue).text.toString())
        edit.findViewById<EditText>(R.id.etValue).setText("李小四")
        edit.findViewById<View>(R.id.tvSave).performClick()
        assertTrue(Screen.waitFor { edit.isFinishing })
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        assertEquals("李小四", state.table("agents")[1].getString("busContact"))
        screen.pause().resume()
        assertTrue(Screen.waitFor { profile.findViewById<TextView>(R.id.tvBusinessContact).text.toString() == "李小四" })
    }
}
