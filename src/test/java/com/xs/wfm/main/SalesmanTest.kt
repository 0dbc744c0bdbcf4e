/*
 * Checks what a salesman account sees in the main shell and in his profile against the backend
 * state. One test stores trades and a merchant and reads the home and performance tabs, including
 * the amount mask. The other opens the mine tab and the profile, edits the business contact and
 * checks that the edit reaches the stored agent and the reloaded profile. Trade and merchant
 * records must be added before MainCoreActivity opens, because the screens load them as they
 * start.
 */
package com.xs.wfm.main

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.EditText
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.main.userinfo.SalesmanUserInfoActivity
import com.xs.wfm.ui.main.userinfo.UserDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** What a salesman sees in the shell: his own figures, fewer menus, no wallet, the salesman profile */
@RunWith(RobolectricTestRunner::class)
class SalesmanTest {
    /**
     * Signs in with the argument 1; the profile values checked below are those of agents[1].
     */
    @get:Rule val signedIn = SignedIn(1)
    private val state get() = signedIn.backend.state

    @Test
    fun homeAndPerformanceShowHisOwnTradesMenusAndOpeningActivity() {
        // Only this 88.00 trade shows as his today; the 500.00 trade on M330100001 is not counted.
        state.trade("M330100003", "88.00", "0.18")
        state.trade("M330100001", "500.00", "1.00")
        state.merchant("M8", "2002")
        val main = open(MainCoreActivity::class.java)
        assertTrue(Screen.waitFor { main.text(R.id.todayTradeAmountTv) == "88.00" && main.findViewById<View>(R.id.ll_activity).isShown })
        // Both income figures show a dash for this account.
        assertEquals(listOf("-", "-"), listOf(main.text(R.id.yesterDayIncomeTv), main.text(R.id.monthlyIncomeTv)))
        assertTrue(Screen.waitFor { Screen.texts(main.findViewById(R.id.rv_home)) == listOf("代开商户", "我的商户", "收款机具") })
        // The opening count of 1 is expected from the merchant stored above, who was created
        // today.
        assertEquals(listOf("开户数1", "/10", "20.00元"), listOf(R.id.tv_trading_volume, R.id.tv_total, R.id.tv_month_earnings).map { main.text(it) })
        main.tap(R.id.ll_reward_rules)
        assertTrue(main.findViewById<View>(R.id.tv_bottom).isShown)
        assertEquals("每月1日起重新计算开户数", main.text(R.id.tv_bottom))

        main.tap(R.id.ll_shop_main) // 业绩：本人今日与累计交易额，累计可遮住
        val pages = main.findViewById<android.view.ViewGroup>(R.id.vpAchievement)
        fun texts() = (0 until pages.childCount).flatMap { Screen.texts(pages.getChildAt(it)) }
        // ¥88.00 is today's amount and ¥103.80 is the cumulative one, which includes trades the
        // backend already held.
        assertTrue(Screen.waitFor { texts().containsAll(listOf("¥88.00", "¥103.80")) })
        (0 until pages.childCount).map { pages.getChildAt(it).findViewById<View>(R.id.tvAmount) }.first { it.isShown }.performClick()
        // After the tap the cumulative amount is masked; on failure the message prints every text
        // found.
        assertTrue(texts().toString(), texts().contains("*******") && !texts().contains("¥103.80"))
    }

    @Test
    fun mineHidesTheWalletAndProfileEditsTheContact() {
        val main = open(MainCoreActivity::class.java)
        main.tap(R.id.ll_mine_main)
        assertTrue(Screen.waitFor { main.text(R.id.tv_user_id) == "SP330100002" })
        // Neither the wallet nor the menu block shows for a salesman.
        assertTrue(!main.findViewById<View>(R.id.ll_wallet).isShown && !main.findViewById<View>(R.id.ll_menu).isShown)
        main.tap(R.id.ll_mine_user)
        // Built through the controller rather than open() so that the profile can be paused and
        // resumed later.
        val screen = Robolectric.buildActivity(SalesmanUserInfoActivity::class.java, main.started()).setup()
        val profile = screen.get()
        assertTrue(Screen.waitFor { profile.text(R.id.tvInviteCode) == "XS2002" })
        assertEquals("13800000002", profile.text(R.id.tvUserPhone))
        profile.tap(R.id.tvCopyCode)
        assertEquals("XS2002", (profile.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString())

        profile.tap(R.id.relBusinessContact)
        // The edit screen opens with the intent that the contact row started.
        val edit = open(UserDetailsActivity::class.java, profile.started())
        assertEquals("李四", edit.findViewById<EditText>(R.id.etValue).text.toString())
        edit.findViewById<EditText>(R.id.etValue).setText("李小四")
        edit.tap(R.id.tvSave)
        assertTrue(Screen.waitFor { edit.isFinishing })
        assertTrue(ShadowToast.showedToast("修改成功"))
        // The save reaches the stored agent record, not only the screen.
        assertEquals("李小四", state.table("agents")[1].getString("busContact"))
        // Pausing and resuming makes the profile load again, so it shows the saved contact.
        screen.pause().resume()
        assertTrue(Screen.waitFor { profile.text(R.id.tvBusinessContact) == "李小四" })
    }
}
