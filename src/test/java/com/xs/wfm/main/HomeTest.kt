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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.XsConstant
import com.xs.wfm.ui.main.fragment.MessageCenterActivity
import com.xs.wfm.ui.salesman.SalesmanActivity
import com.xs.wfm.webview.WfmWebviewActivity
import java.io.File
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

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

    @Test
    fun menuGridListsTheServersMenusAndOpensEachByItsStatus() {
        val main = open()
        val grid = main.findViewById<RecyclerView>(R.id.rv_home)
        assertTrue(Screen.waitFor { Screen.texts(grid).contains("业务员管理") })
        assertEquals(listOf("代开商户", "我的商户", "收款机具", "我的活动", "商户培训", "业务员管理"), Screen.texts(grid))
        grid.tap("收款机具", R.id.ll_mine_item)
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WfmWebviewActivity::class.java.name, web.component!!.className)
        assertEquals("https://wfm.example.com/wfm-hybrid-h5/portal/#/device/list", web.getStringExtra("url"))
        assertEquals("#F66954", web.getStringExtra("statusBarColor"))
        grid.tap("商户培训", R.id.ll_mine_item)
        assertTrue(Screen.waitFor { ShadowToast.getTextOfLatestToast() == "功能开发中，敬请期待" })
        grid.tap("业务员管理", R.id.ll_mine_item)
        assertEquals(SalesmanActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun homeShowsTheUnreadCountTheNewestMessageAndTheNoticePreviewThatOpenTheMessageCenter() {
        val main = open()
        assertTrue(Screen.waitFor { main.findViewById<View>(R.id.noticeLayout).isShown && main.text(R.id.tv_message_count) == "2" })
        assertEquals("12月6日凌晨0点至4点系统升级，期间暂停进件与提现。", main.text(R.id.tvMessage))
        assertEquals("12月03日(周三)", main.text(R.id.noticeDate))
        assertEquals("12月6日凌晨0点至4点...", main.text(R.id.noticeContent))
        main.findViewById<View>(R.id.fl_message_count).performClick()
        assertEquals(MessageCenterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        main.findViewById<View>(R.id.noticeLayout).performClick()
        assertEquals(MessageCenterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun bannerInterstitialAdAndPopularActivitiesOpenTheirPages() {
        val main = open()
        assertTrue(Screen.waitFor { main.findViewById<View>(R.id.bannerViewPager).isShown && main.findViewById<View>(R.id.ll_popular_activities).isShown })
        val banner = main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.bannerViewPager)
        banner.getChildAt(0).performClick()
        assertEquals(state.table("banners")[0].getString("visitAddress"), shadowOf(main).nextStartedActivity.getStringExtra("url"))

        val ad = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.iv_ad) != null }
        ad.findViewById<View>(R.id.iv_ad).performClick()
        val adPage = shadowOf(main).nextStartedActivity
        assertEquals(state.ads[1].getString("jumpInfo"), adPage.getStringExtra("url"))
        assertEquals(false, adPage.getBooleanExtra("show_title_bar", true))
        assertTrue(!ad.isShowing)

        main.findViewById<RecyclerView>(R.id.rv_popular_activities).getChildAt(0).performClick()
        val popular = shadowOf(main).nextStartedActivity
        assertEquals(state.ads[2].getString("jumpInfo"), popular.getStringExtra("url"))
        assertEquals(true, popular.getBooleanExtra("show_title_bar", false))
    }

    @Test
    fun joiningTheOpenTradeActivityShowsThisMonthsProgress() {
        trade("M330100002", "1500.00", "3.00", day(0))
        val main = open()
        assertTrue(Screen.waitFor { main.findViewById<View>(R.id.ll_not_activity).isShown })
        assertEquals("月度交易冲级赛", main.text(R.id.tv_acName))
        assertEquals(2, main.findViewById<android.view.ViewGroup>(R.id.ll_level_content).childCount)
        main.findViewById<View>(R.id.tv_immediately_join).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmTV).performClick()
        assertTrue(Screen.waitFor { main.findViewById<View>(R.id.ll_activity).isShown })
        assertTrue(state.table("marketingActs")[0].getJSONArray("joinedOrgs").toString().contains("2001"))
        assertEquals("交易量1500.00", main.text(R.id.tv_trading_volume))
        assertEquals("/50000", main.text(R.id.tv_total))
        assertEquals("0.30元", main.text(R.id.tv_month_earnings))
        assertTrue(!main.findViewById<View>(R.id.ll_not_activity).isShown)
    }

    @Test
    fun promotionShowsTheSuccessDialogAndTheCampaignBanner() {
        state.table("starActivities").add(JSONObject("""{"orgId":"2001","acNo":"STAR9","upgradeAcFlag":"1","showStatus":"1",
            "agentStarChangeLog":{"rankStatus":"1","validLvl":"3","awardAmount":"800"}}"""))
        val main = open()
        assertTrue(Screen.waitFor { ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.tvDialogTextTitle) != null } })
        val dialog = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.tvDialogTextTitle) != null }
        assertEquals("恭喜您成功晋级LV3级", dialog.findViewById<TextView>(R.id.tvDialogTextTitle).text.toString())
        dialog.findViewById<View>(R.id.tvPromoteDetail).performClick()
        assertTrue(shadowOf(main).nextStartedActivity.getStringExtra("url")!!.contains("myActivity/laxin?appId="))
        assertTrue(main.findViewById<View>(R.id.ivHomeBanner).isShown)
        main.findViewById<View>(R.id.ivHomeBanner).performClick()
        assertTrue(shadowOf(main).nextStartedActivity.getStringExtra("url")!!.contains("&acNo=STAR9&appId="))
    }

    @Test
    fun levelOneAndFailedPromotionsShowTheirOwnDialogs() {
        val log = JSONObject().put("rankStatus", "1").put("validLvl", "1").put("awardAmount", "1200")
        state.table("starActivities").add(JSONObject().put("orgId", "2001").put("acNo", "STAR9").put("showStatus", "1").put("agentStarChangeLog", log))
        open()
        assertTrue(Screen.waitFor { ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.tvPromoteAmount) != null } })
        assertEquals("¥1,200.00", ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.tvPromoteAmount) != null }
            .findViewById<TextView>(R.id.tvPromoteAmount).text.toString())
        log.put("rankStatus", "2")
        val main = open()
        assertTrue(Screen.waitFor { ShadowDialog.getShownDialogs().any { it.findViewById<View>(R.id.tvFailDetail) != null } })
        ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.tvFailDetail) != null }.findViewById<View>(R.id.tvFailDetail).performClick()
        assertTrue(shadowOf(main).nextStartedActivity.getStringExtra("url")!!.contains("myActivity/laxin?appId="))
    }

    @Test
    fun homePreloadsTheOfferedH5PackageWhenItsMd5Matches() {
        val zip = File.createTempFile("h5pkg", ".zip")
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("dist/index.html")); it.write("<html>首页</html>".toByteArray()) }
        val md5 = MessageDigest.getInstance("MD5").digest(zip.readBytes()).joinToString("") { "%02x".format(it) }
        state.version.put("projectH5Link", zip.toURI().toString()).put("projectH5Md5", md5)
        val main = open()
        val page = File(main.filesDir, "xs/webview/index.html")
        assertTrue(Screen.waitFor { page.exists() && SpHelper.getString(XsConstant.SpKey.WEBVIEW_PROJECTH5MD5) == md5 })
        assertEquals("<html>首页</html>", page.readText())
    }

    @Test
    fun theUserinfoEventRefreshesTheCachedAgentInfo() {
        val main = open()
        assertTrue(Screen.waitFor { XsConstant.AppConfig.orgName == "杭州鑫盛商务服务有限公司" })
        state.table("agents")[0].put("busContact", "赵六")
        EventBus.getDefault().post(XsConstant.BusEvent.USERINFO)
        assertTrue(Screen.waitFor { XsConstant.AppConfig.busContact == "赵六" })
        main.finish()
    }

    @Test
    fun dataBoardOpensThePerformanceTabAndItsTipShowsBesideIt() {
        val main = open()
        main.findViewById<View>(R.id.boardLayou1).performClick()
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.isShowing)
        main.findViewById<View>(R.id.boardLayouParent).performClick()
        assertEquals(2, main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager).currentItem)
    }

    private fun RecyclerView.tap(text: String, id: Int) {
        (0 until childCount).map { getChildAt(it) }.first { text in Screen.texts(it) }.findViewById<View>(id).performClick()
    }
}
