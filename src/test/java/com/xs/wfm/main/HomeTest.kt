package com.xs.wfm.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.main.MainCoreActivity
import java.time.LocalDate
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main shell and the home tab against the backend stand-in */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    @get:Rule val signedIn = SignedIn()
    private val state get() = signedIn.backend.state

    private fun open(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MainCoreActivity::class.java)) =
        Robolectric.buildActivity(MainCoreActivity::class.java, intent).setup().get()

    private fun MainCoreActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun day(back: Long) = LocalDate.now().minusDays(back).toString()

    private fun trade(shopNo: String, amount: String, profit: String, day: String) = state.table("trades")
        .add(JSONObject().put("shopNo", shopNo).put("amount", amount).put("profit", profit).put("channel", "wx").put("tradeTime", "$day 10:00:00"))

    @Test
    fun shellOpensOnTheRequestedTabSwitchesTabsAndSignsOutWhenForcedOffline() {
        val main = open(Intent(RuntimeEnvironment.getApplication(), MainCoreActivity::class.java).putExtra("page", 2))
        val pager = main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)
        assertEquals(2, pager.currentItem)
        main.findViewById<View>(R.id.ll_mine_main).performClick()
        assertEquals(3, pager.currentItem)
        main.findViewById<View>(R.id.ll_huodong_main).performClick()
        assertEquals(1, pager.currentItem)

        EventBus.getDefault().post("forced_offline")
        assertEquals("", com.xs.template.utils.SpHelper.getString("token", "x"))
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity?.component?.className)
    }

    @Test
    fun homeShowsTheSumsOfTodaysAndYesterdaysTrades() {
        trade("M330100001", "1000.00", "2.00", day(0))
        trade("M330100004", "234.50", "0.47", day(0))
        trade("M330100002", "99.90", "0.20", day(1))
        state.table("merchants").add(JSONObject().put("shopNo", "M9").put("shopName", "新店").put("orgId", "2003").put("createTime", "${day(0)} 08:00:00"))
        val main = open()
        assertTrue(Screen.waitFor { main.text(R.id.todayTradeAmountTv) == "1,234.50" })
        assertEquals("1", main.text(R.id.todayAddedShopNumTv))
        assertEquals("0.20", main.text(R.id.yesterDayIncomeTv))
        val sameMonth = day(1).take(7) == day(0).take(7)
        assertEquals(if (sameMonth) "1,334.40" else "1,234.50", main.text(R.id.monthlyTradeAmountTv))
        assertEquals("杭州鑫盛商务服务有限公司", main.text(R.id.shanghuName))
        val cards = Screen.texts(main.findViewById<RecyclerView>(R.id.rv_home_trade))
        assertTrue(cards.toString(), cards.containsAll(listOf("¥1,234.50", "昨日交易额 ¥99.90", "今日新增商户数", "1")))
    }
}
