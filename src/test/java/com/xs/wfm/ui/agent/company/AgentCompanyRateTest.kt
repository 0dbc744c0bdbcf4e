/*
 * Covers the corporate account's payment check, PubCardVerifyActivity, and the merchant rate
 * screen, AgentCompanyRateAuthActivity. Tests change the backend's shopRates or pubCards rows
 * first, then open a screen, act on it and read the rows back. open waits until the rate list has
 * bound three rows, and row finds a row by its visible texts. The tall h1200dp screen lets all
 * three rows be laid out at once, which both rely on, since a RecyclerView's childCount counts
 * only attached rows.
 */
package com.xs.wfm.ui.agent.company

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.agent.*
import com.xs.wfm.bean.BankPubCheckRequest
import com.xs.wfm.webview.WfmWebviewActivity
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

/** 对公账户打款验证与商户费率信息 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class AgentCompanyRateTest {
    @get:Rule val signedIn = SignedIn()
    private val backend get() = signedIn.backend
    /**
     * The shop's rate row in the backend; first throws if the shop has none.
     */
    private fun rates(shopId: String) = backend.state.table("shopRates").first { it.getString("shopId") == shopId }
    /**
     * The tradeName of each saved rate, in list order.
     */
    private fun trades(shopId: String) = rates(shopId).getJSONArray("list").let { l -> (0 until l.length()).map { l.getJSONObject(it).getString("tradeName") } }

    private fun open(shopId: String, from: String): AgentCompanyRateAuthActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AgentCompanyRateAuthActivity::class.java)
            .putExtra("shopId", shopId).putExtra("shopName", "杭州青禾贸易有限公司").putExtra("from", from)
        val a = Robolectric.buildActivity(AgentCompanyRateAuthActivity::class.java, intent).setup().get()
        // Three bound rows mean the rates have arrived and been shown.
        assertTrue(Screen.waitFor { a.findViewById<RecyclerView>(R.id.rv_rate).childCount == 3 })
        return a
    }

    /** The rate row named [name] */
    private fun row(a: Activity, name: String): ViewGroup {
        val list = a.findViewById<RecyclerView>(R.id.rv_rate)
        return (0 until list.childCount).map { list.getChildAt(it) as ViewGroup }.first { Screen.texts(it).contains(name) }
    }

    @Test
    fun corporateAccountCheckPassesThenTheRatesOpen() {
        // Seeds a pending check ("1") so tapping verify has a record to move on.
        backend.state.table("pubCards").add(JSONObject().put("shopId", "S2024002").put("cardCheckStatus", "1"))
        val intent = Intent(RuntimeEnvironment.getApplication(), PubCardVerifyActivity::class.java)
            .putExtra(PubCardVerifyActivity.INFO, BankPubCheckRequest("S2024002"))
            .putExtra("shopProperty", "E").putExtra("shopName", "杭州青禾贸易有限公司").putExtra("from", "company_all")
        val a = Robolectric.buildActivity(PubCardVerifyActivity::class.java, intent).setup().get()
        a.tap(R.id.verifyy)
        waitText(a.findViewById(R.id.titlee), "对公账户校验中")
        assertTrue(Screen.waitFor { a.isFinishing })
        assertEquals(AgentCompanyRateAuthActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The check moves to "2" on the same single record, and the rates screen opens next.
        assertEquals("2", backend.state.table("pubCards").single().getString("cardCheckStatus"))
    }

    @Test
    fun ratesAreRaisedBySteppingAndSavedWithTheActivitySignUp() {
        val a = open("S2024002", "company_all")
        // One step up on the "微信" row gives 0.39, and that value is what the save writes into the
        // first saved rate.
        row(a, "微信").findViewById<View>(R.id.rl_plus_item_rate).performClick()
        assertEquals("0.39", row(a, "微信").findViewById<EditText>(R.id.et_name_item_rate).text.toString())
        // The "新闪付" row's rate field cannot be edited.
        assertEquals(false, row(a, "新闪付").findViewById<EditText>(R.id.et_name_item_rate).isEnabled)
        a.tap(R.id.ll_activity_agent_rate)
        // The activity link opens a web view.
        assertEquals(WfmWebviewActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)

        a.tap(R.id.ll_sign_up_agent_rate)
        a.tap(R.id.btn_agent_rate)
        waitToast("修改费率成功")
        // The save finishes the screen; the record keeps the stepped rate and actFlag "0".
        assertTrue(a.isFinishing)
        val stored = rates("S2024002")
        assertEquals("0.39", stored.getJSONArray("list").getJSONObject(0).getString("costRate"))
        assertEquals("0", stored.getString("actFlag"))
    }

    @Test
    fun steppingARateMovesItByExactlyOneHundredth() {
        // Typed values are stepped by 0.01 and shown with two decimals: 0.41 down gives 0.40, and
        // 0.06 up gives 0.07, with no stray binary-fraction digits.
        val a = open("S2024002", "company_all")
        val rate = row(a, "微信").findViewById<EditText>(R.id.et_name_item_rate)
        rate.setText("0.41")
        row(a, "微信").findViewById<View>(R.id.ll_minus_item_rate).performClick()
        assertEquals("0.40", rate.text.toString())
        rate.setText("0.06")
        row(a, "微信").findViewById<View>(R.id.rl_plus_item_rate).performClick()
        assertEquals("0.07", rate.text.toString())
    }

    @Test
    fun aRateAboveItsCeilingIsRefusedAndAShopWithoutRightsGoesStraightToTheResult() {
        val a = open("S2024002", "company_all")
        // 0.70 is above the "支付宝" ceiling; the toast names the allowed range, and the stored rate
        // (the second entry) stays 0.38 since nothing was saved.
        row(a, "支付宝").findViewById<EditText>(R.id.et_name_item_rate).setText("0.70")
        a.tap(R.id.btn_agent_rate)
        waitToast("支付宝费率须在0.38%至0.60%之间")
        assertEquals("0.38", rates("S2024002").getJSONArray("list").getJSONObject(1).getString("costRate"))

        // Without rate or activity rights, saving on the small_v shop opens the result screen
        // directly, with its title and status "0".
        rates("S2024001").put("rateRights", "0").put("activityRights", "0")
        val small = open("S2024001", "small_v")
        small.tap(R.id.btn_agent_rate)
        val result = shadowOf(small).nextStartedActivity
        assertEquals(CommitStatusActivity::class.java.name, result.component!!.className)
        assertEquals(listOf("小微商户开通", "0"), listOf(result.getStringExtra("title"), result.getStringExtra("status")))
    }

    @Test
    fun theExcludedTradeIsLeftOutOfTheSavedRates() {
        // Renaming the third trade to "新闪" makes it the excluded one, so only the first two trades
        // are saved.
        rates("S2024002").getJSONArray("list").getJSONObject(2).put("tradeName", "新闪")
        val a = open("S2024002", "company_all")
        a.tap(R.id.btn_agent_rate)
        waitToast("修改费率成功")
        assertEquals(listOf("微信", "支付宝"), trades("S2024002"))
    }

    @Test
    fun theExcludedTradeIsLeftOutOfRatesSavedAfterTappingModify() {
        // Rights "2" bring up a modify action in the title; the save after tapping it leaves out
        // the same trade.
        rates("S2024002").put("rateRights", "2").getJSONArray("list").getJSONObject(2).put("tradeName", "新闪")
        val a = open("S2024002", "company_all")
        a.tap(R.id.tv_center_right_title)
        a.tap(R.id.btn_agent_rate)
        waitToast("修改费率成功")
        assertEquals(listOf("微信", "支付宝"), trades("S2024002"))
    }

    @Test
    fun theActivityBoxShowsTheMerchantNotSignedUpWithoutRateRights() {
        rates("S2024002").put("rateRights", "0").put("activityRights", "1").put("actFlag", "0")
        val a = open("S2024002", "company_all")
        // Drawables are compared by constantState because getDrawable returns a new object on each
        // call. With no rate rights but with activity rights and actFlag "0", the box shows
        // unchecked.
        assertEquals(a.getDrawable(R.drawable.ic_uncheck)!!.constantState, a.v<View>(R.id.iv_check_agent_rate).background.constantState)
    }
}
