/*
 * Drives the performance tab and the screens behind it against stored trades, merchants and device
 * bindings, then checks the sums each screen shows. Every test first adds records to the backend
 * state through the trade and merchant helpers, then opens an activity and polls with
 * Screen.waitFor until the loaded figures appear. The tall screen qualifier lets each RecyclerView
 * lay out every row, because rows() reads only the children that exist. Screens that launch others
 * are checked through started(), which takes the next started intent, so taps and reads must stay
 * in the same order.
 */
package com.xs.wfm.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.achievement.AchievementActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.main.TotalYejiDetailActivity
import com.xs.wfm.ui.main.YejiActivity
import com.xs.wfm.ui.merchant.MerchantDataAnalysisActivity
import com.xs.wfm.ui.serviceprovider.ServiceProviderAchievementActivity
import com.xs.wfm.webview.WfmWebviewActivity
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The performance tab and the screens it opens; every figure is a sum of the stored trades (a tall screen shows every row) */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PerformanceTest {
    @get:Rule val signedIn = SignedIn()
    /**
     * A getter rather than a stored value, so the rule's backend is read only once the test body
     * runs.
     */
    private val state get() = signedIn.backend.state
    /**
     * Read once per test instance; trade dates and expected labels are all built from this day.
     */
    private val today = LocalDate.now()

    /**
     * Opens the data analysis screen with its "type" extra; these tests use 0 for trades, 2 for
     * new users and 3 for device bindings.
     */
    private fun analysis(type: Int) = open(MerchantDataAnalysisActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MerchantDataAnalysisActivity::class.java).putExtra("type", type))

    @Test
    fun performanceTabShowsTodayAndMerchantCountsAndOpensItsScreens() {
        state.trade("M330100001", "600.00", "1.20")
        state.trade("M330100004", "400.00", "0.80")
        val main = open(MainCoreActivity::class.java)
        main.tap(R.id.ll_shop_main)
        val pages = main.findViewById<ViewGroup>(R.id.vpAchievement)
        // The pager keeps several pages as children, so the texts of all of them are joined and a
        // label may come from any page.
        fun texts() = (0 until pages.childCount).flatMap { Screen.texts(pages.getChildAt(it)) }
        // 600.00 + 400.00 gives ¥1,000.00 and 1.20 + 0.80 gives ¥2.00; the merchant counts come
        // from merchants the backend already holds.
        assertTrue(Screen.waitFor { texts().containsAll(listOf("今日交易额", "¥1,000.00", "本月收益", "¥2.00", "商户总数", "4", "直营商户", "2", "团队商户")) })
        val tiles = mapOf(R.id.jiaoyielayout to MerchantDataAnalysisActivity::class.java, R.id.ll_team_achievement to AchievementActivity::class.java,
            R.id.ll_service_provider_achievement to ServiceProviderAchievementActivity::class.java, R.id.ll_salesman_achievement to WfmWebviewActivity::class.java)
        // Each tap starts one screen and started() takes it off the queue, so each tile is matched
        // with the screen that tap opened.
        for ((tile, screen) in tiles) {
            main.tap(tile)
            assertEquals(screen.name, main.started().screen)
        }
    }

    @Test
    fun directPerformanceSumsTheMonthByMerchantAndStepsBack() {
        // This month: 300.00 + 200.00 = 500.00 over 2 trades with 0.60 + 0.40 = 1.00 profit; the
        // expected total leaves out M330100004's 999.00.
        state.trade("M330100001", "300.00", "0.60")
        state.trade("M330100002", "200.00", "0.40")
        state.trade("M330100002", "50.00", "0.10", today.minusMonths(1))
        state.trade("M330100004", "999.00", "2.00")
        val screen = open(AchievementActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AchievementActivity::class.java)
            .putExtra("ACHIEVEMENT_ACTIVITY_KEY_TYPE", 1))
        assertTrue(Screen.waitFor { screen.text(R.id.tvTradeAmount) == "500.00" })
        // tvTradeCount and tvProfitAmount are read only after the amount has loaded, since both
        // come in with it.
        assertEquals(listOf("2", "1.00"), listOf(screen.text(R.id.tvTradeCount), screen.text(R.id.tvProfitAmount)))
        val list = screen.findViewById<RecyclerView>(R.id.rvPerformance)
        assertTrue(Screen.waitFor { list.rows().contains(listOf("西湖龙井茶庄", "M330100001", "交易额 ¥300.00", "1笔", "分润 ¥0.60")) })
        // From the current month the next-month button keeps the label on this month, which the
        // check below asserts.
        screen.tap(R.id.tvNextMonth)
        assertEquals("%d年%02d月".format(today.year, today.monthValue), screen.text(R.id.tvMonth))
        screen.tap(R.id.tvPrevMonth)
        // Last month holds only the 50.00 trade, so the totals become 50.00 over 1 trade.
        assertTrue(Screen.waitFor { screen.text(R.id.tvTradeAmount) == "50.00" && screen.text(R.id.tvTradeCount) == "1" })
    }

    @Test
    fun serviceProviderPerformanceShowsEachSubProvider() {
        state.trade("M330100003", "120.00", "0.24")
        state.trade("M330100004", "80.00", "0.16")
        val screen = open(ServiceProviderAchievementActivity::class.java)
        // 120.00 + 80.00 = 200.00; the agent block must be shown as well, because its level and
        // count are read next.
        assertTrue(Screen.waitFor { screen.text(R.id.tvTradeAmount) == "200.00" && screen.findViewById<View>(R.id.llAgentInfo).isShown })
        assertEquals(listOf("1级网点", "下级服务商 2 家"), listOf(screen.text(R.id.tvAgentLevel), screen.text(R.id.tvSubAgentCount)))
        val list = screen.findViewById<RecyclerView>(R.id.rvPerformance)
        assertTrue(Screen.waitFor { list.rows().size == 2 })
        // The 80.00 and 0.16 in this row match the M330100004 trade alone.
        assertTrue(list.rows().contains(listOf("杭州滨江区王五商贸商行", "SP330100003", "交易额 ¥80.00", "1笔", "分润 ¥0.16")))
    }

    @Test
    fun tradeAnalysisListsMerchantsAndSplitsByChannel() {
        // Three channels today: 100.00 wx, 50.00 alp, 30.00 ysf, which the channel sheet lists
        // separately.
        state.trade("M330100001", "100.00", "0.20", channel = "wx")
        state.trade("M330100001", "50.00", "0.10", channel = "alp")
        state.trade("M330100004", "30.00", "0.06", channel = "ysf")
        // The extra 70.00 trade goes on the 1st of the month only when that day is not today, so
        // that it stays out of the first total.
        if (today.dayOfMonth > 1) state.trade("M330100004", "70.00", "0.14", today.withDayOfMonth(1))
        val screen = analysis(0)
        // The first view counts only today's trades: 100 + 50 + 30 = 180.00.
        assertTrue(Screen.waitFor { screen.text(R.id.tvTotal) == "180.00" })
        val list = screen.findViewById<RecyclerView>(R.id.rvData)
        // Two merchants traded today; M330100001's row sums 100.00 + 50.00 = ¥150.00.
        assertTrue(Screen.waitFor { list.rows().size == 2 && list.rows().contains(listOf("西湖龙井茶庄", "M330100001", "¥150.00")) })
        screen.tap(R.id.tvDetail)
        // The detail sheet is a dialog, so it is found by a view it holds rather than through the
        // activity.
        assertTrue(Screen.waitFor { dialogWith(R.id.tv_wechat) != null })
        val sheet = dialogWith(R.id.tv_wechat)!!
        assertEquals(listOf("团队交易额详情", "100.00", "50.00", "30.00"),
            listOf(R.id.tv_title, R.id.tv_wechat, R.id.tv_alipay, R.id.tv_yun).map { sheet.findViewById<TextView>(it).text.toString() })
        sheet.dismiss()
        screen.tap(R.id.tvMonth)
        // The month view adds the 70.00 from the 1st: 180.00 + 70.00 = 250.00, or stays at 180.00
        // when today is the 1st.
        assertTrue(Screen.waitFor { screen.text(R.id.tvTotal) == if (today.dayOfMonth > 1) "250.00" else "180.00" })
    }

    @Test
    fun newUserAndBindingAnalysesCountByDay() {
        state.merchant("M7", "2003")
        // Device bindings have no helper, so a record is written straight into the deviceBinds
        // table.
        state.table("deviceBinds").add(org.json.JSONObject().put("devNo", "SN9900000001").put("shopNo", "M7").put("shopName", "城西花店").put("bindTime", "$today 11:30:00"))
        val users = analysis(2)
        assertTrue(Screen.waitFor { users.text(R.id.tvTotal) == "1" && users.findViewById<RecyclerView>(R.id.rvData).rows() == listOf(listOf("$today", "1户")) })
        val binds = analysis(3)
        assertTrue(Screen.waitFor { binds.text(R.id.tvTotal) == "1" })
        assertTrue(Screen.waitFor { binds.findViewById<RecyclerView>(R.id.rvData).rows() == listOf(listOf("SN9900000001", "城西花店", "$today 11:30:00")) })
        // The binding analysis hides the detail button that the trade analysis shows.
        assertTrue(!binds.findViewById<View>(R.id.tvDetail).isShown)
    }

    @Test
    fun totalDataSumsTheChosenDaysAndOpensADay() {
        state.trade("M330100001", "10.00", "0.02")
        // Ten days back, so it is outside the default range and inside the 30-day one.
        state.trade("M330100004", "20.00", "0.04", today.minusDays(10))
        val screen = open(YejiActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.list)
        // The default range shows only today's 10.00.
        assertTrue(Screen.waitFor { screen.text(R.id.tvTotalAmount) == "10.00" })
        // The range and direct tabs sit in the list's first child; 30 days gives 10.00 + 20.00 =
        // 30.00, and the direct tab gives 10.00 because the total leaves out M330100004.
        for ((tab, total) in listOf(R.id.tv30Days to "30.00", R.id.tvDirect to "10.00")) {
            list.getChildAt(0).findViewById<View>(tab).performClick()
            assertTrue(Screen.waitFor { screen.text(R.id.tvTotalAmount) == total })
        }
        // Child 1 is the first day row; tapping it starts the day detail with that date.
        list.getChildAt(1).performClick()
        val intent = screen.started()
        assertEquals("$today", intent.getStringExtra(TotalYejiDetailActivity.KEY_TRADE_DATE))
        val rows = open(TotalYejiDetailActivity::class.java, intent).findViewById<RecyclerView>(R.id.list)
        // The detail opens with the intent the list started and lists a total row followed by one
        // row for each merchant.
        assertTrue(Screen.waitFor { rows.rows() == listOf(listOf("$today 合计", "10.00", "1"), listOf("西湖龙井茶庄", "10.00", "1")) })
    }
}
