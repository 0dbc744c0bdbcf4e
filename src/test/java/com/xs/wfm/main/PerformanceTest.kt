package com.xs.wfm.main

import android.content.Intent
import android.view.View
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
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The performance tab and the screens it opens: every figure is a sum of the stored trades (a tall screen shows every row) */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PerformanceTest {
    @get:Rule val signedIn = SignedIn()
    private val state get() = signedIn.backend.state
    private val today = LocalDate.now()

    private fun trade(shopNo: String, amount: String, profit: String, day: LocalDate = today, channel: String = "wx") = state.table("trades")
        .add(JSONObject().put("shopNo", shopNo).put("amount", amount).put("profit", profit).put("channel", channel).put("tradeTime", "$day 10:00:00"))

    private fun <T : android.app.Activity> launch(type: Class<T>, intent: Intent = Intent(RuntimeEnvironment.getApplication(), type)) =
        Robolectric.buildActivity(type, intent).setup().get()

    private fun android.app.Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun RecyclerView.rows() = (0 until childCount).map { Screen.texts(getChildAt(it)) }

    @Test
    fun performanceTabShowsTodaysFiguresAndMerchantCountsAndOpensItsScreens() {
        trade("M330100001", "600.00", "1.20")
        trade("M330100004", "400.00", "0.80")
        val main = launch(MainCoreActivity::class.java)
        main.findViewById<View>(R.id.ll_shop_main).performClick()
        val pages = main.findViewById<android.view.ViewGroup>(R.id.vpAchievement)
        fun texts() = (0 until pages.childCount).flatMap { Screen.texts(pages.getChildAt(it)) }
        assertTrue(Screen.waitFor { texts().containsAll(listOf("今日交易额", "¥1,000.00", "本月收益", "¥2.00", "商户总数", "4", "直营商户", "2", "团队商户")) })
        val tiles = mapOf(R.id.jiaoyielayout to MerchantDataAnalysisActivity::class.java, R.id.ll_team_achievement to AchievementActivity::class.java,
            R.id.ll_service_provider_achievement to ServiceProviderAchievementActivity::class.java, R.id.ll_salesman_achievement to WfmWebviewActivity::class.java)
        for ((tile, screen) in tiles) {
            main.findViewById<View>(tile).performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun directPerformanceSumsTheMonthByMerchantAndStepsBackButNotPastThisMonth() {
        trade("M330100001", "300.00", "0.60")
        trade("M330100002", "200.00", "0.40")
        trade("M330100002", "50.00", "0.10", today.minusMonths(1))
        trade("M330100004", "999.00", "2.00")
        val screen = launch(AchievementActivity::class.java, Intent(RuntimeEnvironment.getApplication(), AchievementActivity::class.java)
            .putExtra("ACHIEVEMENT_ACTIVITY_KEY_TYPE", 1))
        assertTrue(Screen.waitFor { screen.text(R.id.tvTradeAmount) == "500.00" })
        assertEquals("2", screen.text(R.id.tvTradeCount))
        assertEquals("1.00", screen.text(R.id.tvProfitAmount))
        val list = screen.findViewById<RecyclerView>(R.id.rvPerformance)
        assertTrue(Screen.waitFor { list.rows().any { "西湖龙井茶庄" in it && "交易额 ¥300.00" in it } })
        screen.findViewById<View>(R.id.tvNextMonth).performClick()
        assertEquals("%d年%02d月".format(today.year, today.monthValue), screen.text(R.id.tvMonth))
        screen.findViewById<View>(R.id.tvPrevMonth).performClick()
        assertTrue(Screen.waitFor { screen.text(R.id.tvTradeAmount) == "50.00" })
        assertEquals("1", screen.text(R.id.tvTradeCount))
    }

    @Test
    fun serviceProviderPerformanceShowsTheLevelAndEachSubProvider() {
        trade("M330100003", "120.00", "0.24")
        trade("M330100004", "80.00", "0.16")
        val screen = launch(ServiceProviderAchievementActivity::class.java)
        assertTrue(Screen.waitFor { screen.text(R.id.tvTradeAmount) == "200.00" && screen.findViewById<View>(R.id.llAgentInfo).isShown })
        assertEquals("1级网点", screen.text(R.id.tvAgentLevel))
        assertEquals("下级服务商 2 家", screen.text(R.id.tvSubAgentCount))
        val list = screen.findViewById<RecyclerView>(R.id.rvPerformance)
        assertTrue(Screen.waitFor { list.rows().size == 2 })
        assertTrue(list.rows().toString(), list.rows().any { "杭州滨江区王五商贸商行" in it && "交易额 ¥80.00" in it })
    }

    @Test
    fun tradeAnalysisListsTodaysMerchantsAndSplitsTheAmountByChannel() {
        trade("M330100001", "100.00", "0.20", channel = "wx")
        trade("M330100001", "50.00", "0.10", channel = "alp")
        trade("M330100004", "30.00", "0.06", channel = "ysf")
        if (today.dayOfMonth > 1) trade("M330100004", "70.00", "0.14", today.withDayOfMonth(1), "ysf")
        val screen = launch(MerchantDataAnalysisActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MerchantDataAnalysisActivity::class.java).putExtra("type", 0))
        assertTrue(Screen.waitFor { screen.text(R.id.tvTotal) == "180.00" })
        val list = screen.findViewById<RecyclerView>(R.id.rvData)
        assertTrue(Screen.waitFor { list.rows().size == 2 })
        assertTrue(list.rows().toString(), list.rows().contains(listOf("西湖龙井茶庄", "M330100001", "¥150.00")))
        screen.findViewById<View>(R.id.tvDetail).performClick()
        assertTrue(Screen.waitFor { ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.tv_wechat) != null } })
        val sheet = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.tv_wechat) != null }
        assertEquals("团队交易额详情", sheet.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(listOf("100.00", "50.00", "30.00"), listOf(R.id.tv_wechat, R.id.tv_alipay, R.id.tv_yun).map { sheet.findViewById<TextView>(it).text.toString() })
        sheet.dismiss()
        screen.findViewById<View>(R.id.tvMonth).performClick()
        val month = if (today.dayOfMonth == 1) "180.00" else "250.00"
        assertTrue(Screen.waitFor { screen.text(R.id.tvTotal) == month })
    }

    @Test
    fun newUserAndBindingAnalysesCountByDayAndListTheBoundDevices() {
        state.table("merchants").add(JSONObject().put("shopNo", "M7").put("shopName", "城西花店").put("orgId", "2003").put("createTime", "$today 11:00:00"))
        state.table("deviceBinds").add(JSONObject().put("devNo", "SN9900000001").put("shopNo", "M7").put("shopName", "城西花店").put("bindTime", "$today 11:30:00"))
        val users = launch(MerchantDataAnalysisActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MerchantDataAnalysisActivity::class.java).putExtra("type", 2))
        assertTrue(Screen.waitFor { users.text(R.id.tvTotal) == "1" })
        assertTrue(Screen.waitFor { users.findViewById<RecyclerView>(R.id.rvData).rows() == listOf(listOf(today.toString(), "1户")) })
        val binds = launch(MerchantDataAnalysisActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MerchantDataAnalysisActivity::class.java).putExtra("type", 3))
        assertTrue(Screen.waitFor { binds.text(R.id.tvTotal) == "1" })
        assertTrue(Screen.waitFor { binds.findViewById<RecyclerView>(R.id.rvData).rows() == listOf(listOf("SN9900000001", "城西花店", "$today 11:30:00")) })
        assertTrue(!binds.findViewById<View>(R.id.tvDetail).isShown)
    }

    @Test
    fun totalDataSumsTheChosenDaysAndOpensADaysMerchants() {
        trade("M330100001", "10.00", "0.02")
        trade("M330100004", "20.00", "0.04", today.minusDays(10))
        val screen = launch(YejiActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.list)
        assertTrue(Screen.waitFor { screen.text(R.id.tvTotalAmount) == "10.00" })
        list.getChildAt(0).findViewById<View>(R.id.tv30Days).performClick()
        assertTrue(Screen.waitFor { screen.text(R.id.tvTotalAmount) == "30.00" })
        list.getChildAt(0).findViewById<View>(R.id.tvDirect).performClick()
        assertTrue(Screen.waitFor { screen.text(R.id.tvTotalAmount) == "10.00" })
        list.getChildAt(1).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        assertEquals(today.toString(), intent.getStringExtra(TotalYejiDetailActivity.KEY_TRADE_DATE))
        val detail = launch(TotalYejiDetailActivity::class.java, intent)
        val rows = detail.findViewById<RecyclerView>(R.id.list)
        assertTrue(Screen.waitFor { rows.rows() == listOf(listOf("$today 合计", "10.00", "1"), listOf("西湖龙井茶庄", "10.00", "1")) })
    }
}
