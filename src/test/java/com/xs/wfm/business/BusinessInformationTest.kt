/*
 * Opens the merchant information screens with the extras the app passes, show_type, shop_id and
 * shop_type, and checks which sections they show and where their buttons lead. Onboarding pages
 * are checked through the url carried by the started WfmWebviewActivity intent. webInfo parses
 * that url's info query parameter as JSON. The last test feeds JSON messages to the web bridge's
 * jumpToNative and checks which native screen each one starts.
 */
package com.xs.wfm.business

import android.content.Intent
import android.net.Uri
import android.view.View
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.agent.small.AgentSmallAuthActivity
import com.xs.wfm.ui.merchants.BusinessInformationActivity
import com.xs.wfm.ui.merchants.BusinessInformationInitActivity
import com.xs.wfm.ui.merchants.BusinessInformationOldActivity
import com.xs.wfm.ui.terminal.TerminalManagementActivity
import com.xs.wfm.webview.WfmAndroidInterfaceOld
import com.xs.wfm.webview.WfmWebviewActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Merchant information, the registration page, the old page and the dynamic-merchant check */
@RunWith(RobolectricTestRunner::class)
class BusinessInformationTest {
    @get:Rule
    val signedIn = SignedIn()

    /**
     * showType defaults to show_info. The registration case passes show_init to the same screen.
     */
    private fun open(shopId: String, shopType: String, showType: String = "show_info") =
        Robolectric.buildActivity(BusinessInformationActivity::class.java, Intent()
            .putExtra("show_type", showType).putExtra("shop_id", shopId).putExtra("shop_type", shopType)).setup().get()

    /** The merchant payload of the onboarding web page the tap on [button] opens */
    private fun webInfo(activity: android.app.Activity, button: Int): JSONObject {
        activity.findViewById<View>(button).performClick()
        val intent = activity.nextStarted()
        assertEquals(WfmWebviewActivity::class.java.name, intent.component!!.className)
        // The '#' is removed first because android.net.Uri treats everything after it as the
        // fragment. Left in, getQueryParameter would not find info.
        return JSONObject(Uri.parse(intent.getStringExtra("url")!!.replace("#", "")).getQueryParameter("info")!!)
    }

    @Test
    fun approvedMerchantShowsItsRowsAndOpensItsTerminals() {
        // M10001 with shop type E shows all three info sections and hides resubmit.
        val activity = open("M10001", "E")
        activity.waitForText("南山张记便利店")
        listOf("日用百货零售", "深圳市南山区张记便利店", "广东省深圳市南山区科技园南路88号").forEach { activity.waitForText(it) }
        listOf(R.id.rl_merchant_basic_information, R.id.rl_merchant_rate_information, R.id.rl_settlement_account_information)
            .forEach { assertTrue(activity.findViewById<View>(it).isShown) }
        assertFalse(activity.findViewById<View>(R.id.btn_resubmit).isShown)
        activity.findViewById<View>(R.id.rl_merchant_rate_information).performClick()
        val rates = activity.nextStarted()
        // The rate row starts its screen with shopId, shopName and from. For this merchant, from
        // is company_single.
        assertEquals(listOf("M10001", "南山张记便利店", "company_single"), listOf("shopId", "shopName", "from").map { rates.getStringExtra(it) })
        activity.findViewById<View>(R.id.rl_terminal_management).performClick()
        val terminals = activity.nextStarted()
        assertEquals(TerminalManagementActivity::class.java.name, terminals.component!!.className)
        assertEquals("M10001", terminals.getStringExtra("shopId"))
    }

    @Test
    fun rejectedAndNewMerchantsGoBackToOnboardingWithTheirRecords() {
        val rejected = open("M10002", "T")
        rejected.waitForText("福田李姐早餐")
        assertFalse(rejected.findViewById<View>(R.id.rl_merchant_basic_information).isShown)
        val resubmit = webInfo(rejected, R.id.btn_resubmit)
        // The resubmit payload carries the audit status, the merchant's userId, and the merchant
        // type the screen was opened with.
        assertEquals(listOf("2", "U50002", "T"), listOf("shopAuditStatus", "userId", "merchantType").map { resubmit.getString(it) })

        // Opened with show_init, the same screen shows the registration phone and time. Its next
        // button hands the merchant's userId to onboarding.
        val registered = open("M10003", "T", "show_init")
        registered.waitForText("注册手机号：13711112222")
        registered.waitForText("注册时间：2024-06-01 18:20:00")
        assertEquals("U50003", webInfo(registered, R.id.btn_next_agent_info).getString("userId"))

        // The separate registration screen shows the same data. The merchantType in its payload
        // equals the shop_type extra.
        val page = Robolectric.buildActivity(BusinessInformationInitActivity::class.java, Intent()
            .putExtra("shop_id", "M10003").putExtra("shop_type", "T")).setup().get()
        page.waitForText("小王")
        page.waitForText("注册手机号：13711112222")
        assertEquals("T", webInfo(page, R.id.btn_next_agent_info).getString("merchantType"))

        // An unknown shop id ends in a toast instead of rows.
        open("M20001", "T")
        toast("商户不存在")
    }

    @Test
    fun oldPageOpensTheSmallMerchantFlowOnceTheQueryGivesStatus2() {
        // The second merchant record gets applyStatus 2 before the screen opens, so the screen's
        // query returns that status.
        signedIn.backend.state.table("merchants")[1].put("applyStatus", "2")
        val page = Robolectric.buildActivity(BusinessInformationOldActivity::class.java, Intent()
            .putExtra("shop_id", "M10002").putExtra("shop_type", "T")).setup().get()
        // The terminal row hiding shows that the query's answer has been applied, so the tap below
        // acts on the loaded state.
        assertTrue(Screen.waitFor { !page.findViewById<View>(R.id.rl_terminal_management).isShown })
        page.findViewById<View>(R.id.rl_merchant_basic_information).performClick()
        val flow = page.nextStarted()
        assertEquals(AgentSmallAuthActivity::class.java.name, flow.component!!.className)
        // The small-merchant flow starts with process_type small_v, the queried status, and the
        // stored error reason.
        assertEquals(listOf("small_v", "2", "门头照不清晰"), listOf("process_type", "shopStatus", "errorReason").map { flow.getStringExtra(it) })
    }

    @Test
    fun webPageAsksWhetherTheMerchantIsDynamicToChooseItsPage() {
        // This record change is the only setup. The two messages below differ only in shopId, type
        // and status, yet start different screens.
        signedIn.backend.state.table("merchants")[0].put("applyStatus", "2")
        val web = Robolectric.buildActivity(WfmWebviewActivity::class.java, Intent().putExtra("url", "https://wfm.example.com/")).setup().get()
        val bridge = WfmAndroidInterfaceOld(web)
        bridge.jumpToNative("""{"id":"2007","shopId":"M10003","type":"P","status":"0"}""")
        assertEquals(BusinessInformationInitActivity::class.java.name, web.nextStarted().component!!.className)
        // Status 1 for M10001 opens the information screen, passing the shop id and type as its
        // extras.
        bridge.jumpToNative("""{"id":"2007","shopId":"M10001","type":"E","status":"1"}""")
        val info = web.nextStarted()
        assertEquals(BusinessInformationActivity::class.java.name, info.component!!.className)
        assertEquals(listOf("M10001", "E"), listOf("shop_id", "shop_type").map { info.getStringExtra(it) })
    }
}
