/*
 * Exercises the main shell, its home tab and its activities tab against the signed-in rule's
 * backend state. Each test seeds or edits that state before opening the shell, so the screen's
 * requests read the changed records. Most checks wait on a condition with Screen.waitFor, because
 * replies land after the views are built, and then compare texts, pager pages or the extras of the
 * started intent. Some tests open home twice: the second opening relies on what the first one
 * stored, such as the located county or a refreshed agent.
 */
package com.xs.wfm.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.JPushInterface
import com.xs.template.config.AppConfig
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.base.App
import com.xs.wfm.base.XsConstant
import com.xs.wfm.ui.agent.locate
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.main.fragment.HuodongContentFragment
import com.xs.wfm.ui.main.fragment.MessageCenterActivity
import com.xs.wfm.ui.main.fragment.MessageDetailsActivity
import com.xs.wfm.ui.salesman.SalesmanActivity
import com.xs.wfm.webview.WfmWebviewActivity
import java.io.File
import java.security.MessageDigest
import java.time.LocalDate
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The main shell, its home tab and its activities tab */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The state getter reads through the rule on each use, so every test works on its own backend
     * tables.
     */
    @get:Rule val signedIn = SignedIn()
    private val state get() = signedIn.backend.state
    /**
     * Compared with yesterday's month to decide which monthly total to expect.
     */
    private val today = LocalDate.now()

    private fun home() = open(MainCoreActivity::class.java)

    /**
     * Taps the item container of the first attached row whose texts contain the given text, not
     * the row itself; first() throws if no row shows it.
     */
    private fun RecyclerView.tap(text: String) =
        (0 until childCount).map { getChildAt(it) }.first { text in Screen.texts(it) }.findViewById<View>(R.id.ll_mine_item).performClick()

    @Test
    fun shellOpensTheAskedTabSwitchesAndSignsOutOnARefusedToken() {
        // The page extra asks for index 2 before any tap, and the pager must already be there.
        val main = open(MainCoreActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MainCoreActivity::class.java).putExtra("page", 2))
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        assertEquals(2, pager.currentItem)
        main.tap(R.id.ll_huodong_main)
        assertEquals(1, pager.currentItem)
        // With a refused token, the request the mine tab makes must lead to the login screen and
        // clear the stored token.
        AppConfig.accessToken = "expired"
        main.tap(R.id.ll_mine_main)
        assertEquals(3, pager.currentItem)
        assertTrue(Screen.waitFor { shadowOf(main).peekNextStartedActivity() != null })
        assertEquals(LoginActivity::class.java.name, main.started().screen)
        assertEquals("", SpHelper.getString("token", "x"))
    }

    @Test
    fun homeSumsTodaysAndYesterdaysTrades() {
        // Today's trades give 1000.00 + 234.50 = 1,234.50; the 99.90 trade from yesterday carries
        // the 0.20 yesterday income.
        state.trade("M330100001", "1000.00", "2.00")
        state.trade("M330100004", "234.50", "0.47")
        state.trade("M330100002", "99.90", "0.20", today.minusDays(1))
        state.merchant("M9", "2003")
        val main = home()
        assertTrue(Screen.waitFor { main.text(R.id.todayTradeAmountTv) == "1,234.50" })
        assertEquals(listOf("1", "0.20", "杭州鑫盛商务服务有限公司"), listOf(R.id.todayAddedShopNumTv, R.id.yesterDayIncomeTv, R.id.shanghuName).map { main.text(it) })
        // On the first day of a month, yesterday falls in the previous month, so the monthly total
        // is today's 1,234.50 alone; otherwise 1,234.50 + 99.90 = 1,334.40.
        val sameMonth = today.minusDays(1).monthValue == today.monthValue
        assertEquals(if (sameMonth) "1,334.40" else "1,234.50", main.text(R.id.monthlyTradeAmountTv))
        val cards = Screen.texts(main.findViewById(R.id.rv_home_trade))
        assertTrue(cards.toString(), cards.containsAll(listOf("¥1,234.50", "昨日交易额 ¥99.90", "今日新增商户数", "1")))
    }

    @Test
    fun homeBindsThisDevicesPushRegistrationIdToTheUser() {
        // Done before home opens; the binding checked below must carry device type 1, the SDK's
        // registration id and the signed-in user's id.
        App.instance.initSDK() // a start after the privacy terms were agreed
        home()
        assertTrue(Screen.waitFor { state.table("pushBindings").isNotEmpty() })
        assertEquals(listOf("1", JPushInterface.getRegistrationID(App.instance), signedIn.user.getJSONObject("user").getString("userId")),
            listOf("devType", "token", "userId").map { state.table("pushBindings").single().getString(it) })
    }

    @Test
    fun menuGridOpensEachMenuByItsStatus() {
        val main = home()
        val grid = main.findViewById<RecyclerView>(R.id.rv_home)
        assertTrue(Screen.waitFor { Screen.texts(grid).contains("业务员管理") })
        // The grid order is checked exactly. Then 收款机具 opens a web page with its url and status
        // bar colour, 商户培训 only shows a toast, and 业务员管理 opens the salesman screen.
        assertEquals(listOf("代开商户", "我的商户", "收款机具", "我的活动", "商户培训", "业务员管理"), Screen.texts(grid))
        grid.tap("收款机具")
        val web = main.started()
        assertEquals(listOf(WfmWebviewActivity::class.java.name, "https://wfm.example.com/wfm-hybrid-h5/portal/#/device/list", "#F66954"),
            listOf(web.screen, web.getStringExtra("url"), web.getStringExtra("statusBarColor")))
        grid.tap("商户培训")
        assertTrue(Screen.waitFor { ShadowToast.showedToast("功能开发中，敬请期待") })
        grid.tap("业务员管理")
        assertEquals(SalesmanActivity::class.java.name, main.started().screen)
    }

    @Test
    fun unreadCountNewestMessageAndNoticePreviewOpenTheMessages() {
        val main = home()
        // Waits for both the notice preview and an unread count of 2 before any text is read.
        assertTrue(Screen.waitFor { main.findViewById<View>(R.id.noticeLayout).isShown && main.text(R.id.tv_message_count) == "2" })
        assertEquals("12月6日凌晨0点至4点系统升级，期间暂停进件与提现。", main.text(R.id.tvMessage))
        assertEquals(listOf("12月03日(周三)", "12月6日凌晨0点至4点..."), listOf(main.text(R.id.noticeDate), main.text(R.id.noticeContent)))
        // Both the count badge and the notice preview must lead to the message center.
        for (entry in listOf(R.id.fl_message_count, R.id.noticeLayout)) {
            main.tap(entry)
            assertEquals(MessageCenterActivity::class.java.name, main.started().screen)
        }
    }

    @Test
    fun noticePreviewShowsATopNoticeWithoutAStartTime() {
        // With the top notice's start time null, the date line is empty while the shortened
        // content still shows.
        state.table("notices")[0].put("startTime", JSONObject.NULL)
        val main = home()
        assertTrue(Screen.waitFor { main.findViewById<View>(R.id.noticeLayout).isShown })
        assertEquals(listOf("", "12月6日凌晨0点至4点..."), listOf(main.text(R.id.noticeDate), main.text(R.id.noticeContent)))
    }

    @Test
    fun newestMessagesPromptFirstAndThenTheBillNotice() {
        // With this notice marked unread, the first dialog is the message prompt, and no bill
        // dialog may show alongside it.
        state.table("notices")[1].put("readType", "0")
        val main = home()
        assertTrue(Screen.waitFor { dialogWith(R.id.tv_msg_title) != null })
        val prompt = dialogWith(R.id.tv_msg_title)!!
        assertEquals(listOf("费率调整公告", null), listOf(prompt.findViewById<TextView>(R.id.tv_msg_title).text.toString(), dialogWith(R.id.tvDialogBillTitle)))
        // Check details starts the details screen for N003; opening it shows the title, time and
        // content and sets the third stored notice's readType to 1.
        prompt.findViewById<View>(R.id.tv_check_details).performClick()
        val started = main.started()
        assertEquals(listOf(MessageDetailsActivity::class.java.name, "N003"), listOf(started.screen, started.getStringExtra("noticeId")))
        val details = open(MessageDetailsActivity::class.java, started)
        assertTrue(Screen.waitFor { details.text(R.id.msg_title) == "费率调整公告" })
        assertEquals(listOf("2025-11-28 14:00:00", "自12月起小微商户扫码费率调整为0.38%。", "1"),
            listOf(details.text(R.id.msg_time), details.text(R.id.msg_content), state.table("notices")[2].getString("readType")))
        // The bill reminder comes only after the prompt was handled, and its content keeps a
        // trailing line break.
        assertTrue(Screen.waitFor { dialogWith(R.id.tvDialogBillTitle) != null })
        assertEquals(listOf("开票提醒", "您11月的分润发票尚未开具，请及时开票。\n"), listOf(R.id.tvDialogBillTitle, R.id.tvDialogBillContent).map { dialogWith(it)!!.findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun homeLocatesAndTheNextHomeAsksForTheCountysAdsAndCachesTheStartAd() {
        // The first home resolves the county from the location; the second home's requests can
        // then use it, and the third ad is tied to that county.
        locate()
        state.ads[2].put("countyName", "西湖区")
        home()
        assertTrue(Screen.waitFor { XsConstant.AppConfig.mLocation.county == "西湖区" })
        val main = home()
        // Waits for the popular-activities section and for the cached start-ad link, which must
        // equal the first ad's jump target.
        assertTrue(Screen.waitFor { main.findViewById<View>(R.id.ll_popular_activities).isShown && SpHelper.getString(XsConstant.SpKey.START_AD_LINK) == state.ads[0].getString("jumpInfo") })
    }

    @Test
    fun bannerAdAndPopularActivitiesOpenTheirPages() {
        val main = home()
        assertTrue(Screen.waitFor { main.findViewById<View>(R.id.bannerViewPager).isShown && main.findViewById<View>(R.id.ll_popular_activities).isShown })
        // The first banner page opens the address stored for the first banner.
        main.findViewById<ViewPager>(R.id.bannerViewPager).getChildAt(0).performClick()
        assertEquals(state.table("banners")[0].getString("visitAddress"), main.started().getStringExtra("url"))

        // Tapping the ad image opens the second ad's link and closes the dialog. Each boolean
        // extra is read with the opposite of the expected value as default, so a missing extra
        // fails.
        val ad = dialogWith(R.id.iv_ad)!!
        ad.findViewById<View>(R.id.iv_ad).performClick()
        val adPage = main.started()
        assertEquals(state.ads[1].getString("jumpInfo"), adPage.getStringExtra("url"))
        assertEquals(false, adPage.getBooleanExtra("show_title_bar", true))
        assertTrue(!ad.isShowing)

        main.findViewById<RecyclerView>(R.id.rv_popular_activities).getChildAt(0).performClick()
        val popular = main.started()
        assertEquals(state.ads[2].getString("jumpInfo"), popular.getStringExtra("url"))
        assertEquals(true, popular.getBooleanExtra("show_title_bar", false))
    }

    @Test
    fun joiningTheTradeActivityShowsThisMonthsProgress() {
        // A single 1500.00 trade this month is what the progress line must report after joining.
        state.trade("M330100002", "1500.00", "3.00")
        val main = home()
        assertTrue(Screen.waitFor { main.findViewById<View>(R.id.ll_not_activity).isShown })
        assertEquals("月度交易冲级赛", main.text(R.id.tv_acName))
        assertEquals(2, main.findViewById<android.view.ViewGroup>(R.id.ll_level_content).childCount)
        main.tap(R.id.tv_immediately_join)
        // Joining needs the confirm dialog. After it, the joined section replaces the join prompt
        // and the backend lists org 2001 as joined.
        dialogWith(R.id.confirmTV)!!.findViewById<View>(R.id.confirmTV).performClick()
        assertTrue(Screen.waitFor { main.findViewById<View>(R.id.ll_activity).isShown && !main.findViewById<View>(R.id.ll_not_activity).isShown })
        assertTrue(state.table("marketingActs")[0].getJSONArray("joinedOrgs").toString().contains("2001"))
        assertEquals(listOf("交易量1500.00", "/50000", "0.30元"), listOf(R.id.tv_trading_volume, R.id.tv_total, R.id.tv_month_earnings).map { main.text(it) })
    }

    @Test
    fun promotionDialogsFollowTheRankAndTheBannerOpensTheCampaign() {
        // One change log drives three dialogs. rankStatus 1 with validLvl 3 gives the LV3 title,
        // validLvl 1 gives the 1,200.00 award, and rankStatus 2 gives the fail dialog. The log
        // object is edited in place between openings.
        val log = JSONObject().put("rankStatus", "1").put("validLvl", "3").put("awardAmount", "1200")
        state.table("starActivities").add(JSONObject().put("orgId", "2001").put("acNo", "STAR9").put("upgradeAcFlag", "1").put("showStatus", "1").put("agentStarChangeLog", log))
        // Waits until a dialog holding the view shows, then returns it.
        fun dialog(id: Int) = assertTrue(Screen.waitFor { dialogWith(id) != null }).let { dialogWith(id)!! }
        var main = home()
        assertEquals("恭喜您成功晋级LV3级", dialog(R.id.tvDialogTextTitle).findViewById<TextView>(R.id.tvDialogTextTitle).text.toString())
        dialog(R.id.tvPromoteDetail).findViewById<View>(R.id.tvPromoteDetail).performClick()
        // The detail link goes to the campaign page, while the banner link carries the campaign
        // number STAR9.
        assertTrue(main.started().getStringExtra("url")!!.contains("myActivity/laxin?appId="))
        main.tap(R.id.ivHomeBanner)
        assertTrue(main.started().getStringExtra("url")!!.contains("&acNo=STAR9&appId="))
        log.put("validLvl", "1")
        home()
        assertEquals("¥1,200.00", dialog(R.id.tvPromoteAmount).findViewById<TextView>(R.id.tvPromoteAmount).text.toString())
        log.put("rankStatus", "2")
        main = home()
        dialog(R.id.tvFailDetail).findViewById<View>(R.id.tvFailDetail).performClick()
        assertTrue(main.started().getStringExtra("url")!!.contains("myActivity/laxin?appId="))
    }

    @Test
    fun homePreloadsTheOfferedH5PackageWhenItsMd5Matches() {
        // Builds a real zip holding dist/index.html and hashes its bytes with MD5 as lowercase
        // hex. The version record then offers the file URI and that hash as the H5 package.
        val zip = File.createTempFile("h5pkg", ".zip")
        ZipOutputStream(zip.outputStream()).use { it.putNextEntry(ZipEntry("dist/index.html")); it.write("<html>首页</html>".toByteArray()) }
        val md5 = MessageDigest.getInstance("MD5").digest(zip.readBytes()).joinToString("") { "%02x".format(it) }
        state.version.put("projectH5Link", zip.toURI().toString()).put("projectH5Md5", md5)
        // The page must appear under filesDir at xs/webview/index.html, without the zip's dist
        // folder, and the stored hash must match the offered one.
        val page = File(home().filesDir, "xs/webview/index.html")
        assertTrue(Screen.waitFor { page.exists() && SpHelper.getString(XsConstant.SpKey.WEBVIEW_PROJECTH5MD5) == md5 })
        assertEquals("<html>首页</html>", page.readText())
    }

    @Test
    fun userinfoEventRefreshesTheAgentInfo() {
        home()
        // This first wait shows that the initial agent load is done, so the new contact can only
        // arrive through the event.
        assertTrue(Screen.waitFor { XsConstant.AppConfig.orgName == "杭州鑫盛商务服务有限公司" })
        state.table("agents")[0].put("busContact", "赵六")
        EventBus.getDefault().post(XsConstant.BusEvent.USERINFO)
        assertTrue(Screen.waitFor { XsConstant.AppConfig.busContact == "赵六" })
    }

    @Test
    fun dataBoardOpensPerformanceAndShowsItsTip() {
        val main = home()
        // The first board tile shows a popup tip, and the board container moves the pager to index
        // 2.
        main.tap(R.id.boardLayou1)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow!!.isShowing)
        main.tap(R.id.boardLayouParent)
        assertEquals(2, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
    }

    @Test
    @Config(qualifiers = "h1200dp") // 每行都在屏内
    fun activitiesTabSumsThisYearsRewardsAndListsByJoinState() {
        val year = LocalDate.now().year
        // This year's rewards sum to 100.00 + 23.45 + 0 = 123.45.
        for ((month, amount) in listOf("01" to "100.00", "02" to "23.45", "03" to "0")) {
            state.table("activityRewards").add(JSONObject().put("orgId", "2001").put("actDate", "$year-$month").put("profitAmount", amount))
        }
        val main = open(MainCoreActivity::class.java)
        main.tap(R.id.ll_huodong_main)
        assertTrue(Screen.waitFor { main.text(R.id.huodongIncomeTv) == "¥123.45" })
        assertEquals("${year}年", main.text(R.id.huodongYearTv))
        assertTrue(main.findViewById<ViewPager>(R.id.huodongViewPager).isShown)

        // The content pages are child fragments of the tab fragment, so they are collected one
        // level down and picked by type.
        val pages = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<HuodongContentFragment>()
        fun list(type: Int) = pages.first { it.type == type }.requireView().findViewById<RecyclerView>(R.id.list)
        fun names(type: Int) = list(type).let { rv -> (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.huodongNameTv)?.text?.toString() } }
        assertTrue(Screen.waitFor { names(2).isNotEmpty() })
        // Type 0 lists both activities, type 1 only 服务商晋升计划, and type 2 only 新户开通奖励.
        assertEquals(listOf(listOf("新户开通奖励", "服务商晋升计划"), listOf("服务商晋升计划"), listOf("新户开通奖励")), (0..2).map { names(it) })

        main.tap(R.id.alreadyCanjiaLayout)
        assertEquals(2, main.findViewById<ViewPager>(R.id.huodongContentList).currentItem)
        // A row in list 2 opens its detail page with its id and type in the url; a row in list 1
        // starts nothing.
        list(2).getChildAt(0).performClick()
        assertTrue(main.started().getStringExtra("url")!!.endsWith("/activeOpenAccountDetail?acId=H01&acType=01"))
        list(1).getChildAt(0).performClick()
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
