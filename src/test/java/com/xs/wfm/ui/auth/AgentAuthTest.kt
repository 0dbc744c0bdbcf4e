/*
 * Exercises the agent's enterprise and real-name certification screens against the signed-in
 * backend, with both certification tables emptied before each test so every screen starts
 * uncertified. Each photo is registered with the backend together with the recognition result the
 * backend returns for it, then handed to the screen through the album or camera helpers. The tests
 * check that recognised fields fill the form and that submission stores exactly one record with
 * the expected fields. They also check that a stored enterprise record reopens read-only.
 * Activities the screens start are read from Robolectric's shadow and answered with receiveResult
 * instead of being run.
 */
package com.xs.wfm.ui.auth

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.agent.*
import com.xs.widget.model.DataModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** 代理商企业认证与实名认证 */
@RunWith(RobolectricTestRunner::class)
class AgentAuthTest {
    @get:Rule val signedIn = SignedIn()
    /**
     * Read on each access rather than stored, so it follows whatever backend the rule holds while
     * the test runs.
     */
    private val backend get() = signedIn.backend

    /** The agent has not certified yet */
    @Before fun notCertifiedYet() = listOf("companyAuths", "realNameAuths").forEach { backend.state.table(it).clear() }

    @Test
    fun enterpriseCertificationFromALicencePhotoGoesToReviewAndThenLocks() {
        grantAll()
        val a = Robolectric.buildActivity(BusinessAuthActivityV2::class.java).setup().get()
        a.tap(R.id.btn_business_auth)
        // With no licence photo the submit is refused with a toast before anything else is
        // checked.
        waitToast("请上传营业执照")
        // Registers an image whose licence recognition answers with these fields; the period row
        // below is built from its start and end validity.
        val licence = photo(backend, "agent licence", "busLicense", "4", JSONObject().put("busLicName", "杭州青禾贸易有限公司")
            .put("busLicNum", "91330106MA2H3K5X7Q").put("shopPer", "王建国").put("busLicValidationStart", "2018-05-10").put("busLicValidation", "2038-05-09"))
        a.tap(R.id.rl_business_auth_license_pic)
        tapInDialog(R.id.btn_auth_album)
        pickFromAlbum(a, licence)
        // The recognised start and end are joined with " - " into the period row.
        waitText(a.v(R.id.tv_business_period), "2018-05-10 - 2038-05-09")
        a.tap(R.id.rl_business_period)
        tapInDialog(R.id.tv_bill_confirm)
        // Confirming the period dialog without choosing any date is refused.
        waitToast("请选择经营期限时间")
        // A condition that never holds makes waitFor just let 600 ms pass before the dialog is
        // tapped again.
        Screen.waitFor(600) { false }
        // Start date, end date, then the long-term option, then confirm: the period becomes
        // today's date followed by the long-term label.
        listOf(R.id.ll_start_time, R.id.ll_end_time, R.id.tv_long_time, R.id.tv_bill_confirm).forEach(::tapInDialog)
        // Formatted year-month-day with the test machine's clock, so it matches the start date the
        // screen just filled in.
        val today = java.text.SimpleDateFormat("yyyy-MM-dd").format(java.util.Date())
        assertEquals("$today - 长期", a.v<TextView>(R.id.tv_business_period).text.toString())
        a.v<EditText>(R.id.et_account_name_add_bank).setText("杭州青禾贸易有限公司")
        a.v<EditText>(R.id.et_bank_no_add_bank).setText("1202021209900123456")
        a.tap(R.id.tv_bank_name_add_bank)
        // The bank chooser is never run; its result is delivered directly as a DataModel holding
        // the bank's name and numbers.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra("model", DataModel("中国工商银行", "102100099996", "102100099996", "ICBC")))
        a.tap(R.id.tv_bank_branch_name_add_bank)
        // The branch chooser is answered the same way, with the branch name and number as extras.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra("bankBranchName", "中国工商银行杭州西湖支行").putExtra("bankBranch", "102331000123"))
        Screen.waitFor(600) { false }
        a.tap(R.id.btn_business_auth)
        // The status screen is built from the intent the submission started, which confirms the
        // submit went through.
        val status = Robolectric.buildActivity(BusinessAuthStatusActivity::class.java, started(a)).setup().get()
        assertTrue(Screen.describe(status).contains("信息已提交成功"))
        // single() fails if the submission stored no record or more than one.
        val stored = backend.state.table("companyAuths").single()
        // The long-term choice is stored as the validity text itself, the licence's shop person
        // becomes userRealName, and the branch number is stored as bankNo.
        assertEquals(listOf("91330106MA2H3K5X7Q", "长期", "王建国", "1202021209900123456", "102331000123", "02"),
            listOf("busLicNum", "busLicValidation", "userRealName", "cardNo", "bankNo", "companyStatus").map { stored.optString(it) })

        // A fresh screen loads the stored record: the number field is filled, the submit button is
        // gone and the bank card field no longer accepts input.
        val again = Robolectric.buildActivity(BusinessAuthActivityV2::class.java).setup().get()
        waitText(again.v(R.id.et_business_auth_no), "91330106MA2H3K5X7Q")
        assertEquals(listOf(View.GONE, false), listOf(again.v<View>(R.id.btn_business_auth).visibility, again.v<View>(R.id.et_bank_no_add_bank).isEnabled))
    }

    @Test
    fun realNameCertificationFromIdPhotosAndATypedCardNumber() {
        grantAll()
        val a = Robolectric.buildActivity(AuthActivityV2::class.java).setup().get()
        a.tap(R.id.btn_auth_submit)
        waitToast("请上传身份证正面照")
        // Front and back recognition results; index 0 taps the front row and index 1 the back row.
        val sides = listOf(JSONObject().put("idName", "赵敏").put("idNo", "330106198503121231").put("address", "浙江省杭州市西湖区天目山路88号"),
            JSONObject().put("validity", "2016.03.01-2036.03.01"))
        sides.forEachIndexed { i, result ->
            a.tap(if (i == 0) R.id.rl_auth_id_front else R.id.rl_auth_id_back)
            tapInDialog(R.id.btn_auth_camera)
            val photo = photo(backend, "id $i", "identity", "${i + 2}", result)
            detected(a, photo)
            // Each side's upload adds one row to the files table, so after side i there are i + 1.
            assertTrue(Screen.waitFor { backend.state.table("files").size == i + 1 })
        }
        // The name field is filled from the front side's recognition.
        assertEquals("赵敏", a.v<EditText>(R.id.et_auth_name).text.toString())
        a.tap(R.id.rl_auth_region)
        pickRegion(a, "浙江省", "杭州市", "西湖区")
        for (row in listOf(R.id.rl_auth_hand, R.id.rl_auth_card)) {
            a.tap(row)
            tapInDialog(R.id.btn_auth_album)
            pickFromAlbum(a, photo(backend, "photo $row"))
            // The hand-held and card photos are the third and fourth uploads, so the count reaches
            // 3 and then 4.
            assertTrue(Screen.waitFor { backend.state.table("files").size == 3 + listOf(R.id.rl_auth_hand, R.id.rl_auth_card).indexOf(row) })
        }
        a.v<EditText>(R.id.et_auth_card_no).setText("6217001234567890123")
        a.tap(R.id.rl_auth_bank)
        // The bank name field fills after the bank row is tapped with the card number already
        // typed.
        waitText(a.v(R.id.et_auth_bank_name), "中国建设银行")
        a.v<EditText>(R.id.et_auth_mobile).setText("13800138000")
        Screen.waitFor(600) { false }
        a.tap(R.id.btn_auth_submit)
        assertEquals(AuthStatusActivity::class.java.name, started(a).component!!.className)
        val stored = backend.state.table("realNameAuths").single()
        // The region is stored as province, city and district joined with no separator, and the
        // validity start is stored with dashes where the back side had dots.
        assertEquals(listOf("赵敏", "330106198503121231", "浙江省杭州市西湖区", "2016-03-01", "中国建设银行", "1"),
            listOf("userRealName", "cerNo", "certDistrict", "certValidationStart", "bankName", "accountType").map { stored.optString(it) })
        // Four images in all: both ID sides, the hand-held photo and the card photo.
        assertEquals(4, stored.getJSONArray("imgInfos").length())
    }

    @Test
    fun anIdBackReadWithoutTheDashFillsNeitherValidityDate() {
        grantAll()
        val a = Robolectric.buildActivity(AuthActivityV2::class.java).setup().get()
        a.tap(R.id.rl_auth_id_back)
        tapInDialog(R.id.btn_auth_camera)
        // The back side's validity has no dash, so there is no start/end pair to split.
        detected(a, photo(backend, "id misread", "identity", "3", JSONObject().put("validity", "2036.03.01")))
        // Confirms the recognition reply was handled before the empty date fields are checked.
        assertTrue(signedIn.answered("ocr/identity"))
        assertEquals(listOf("", ""), listOf(R.id.tv_auth_start_time, R.id.tv_auth_end_time).map { a.v<TextView>(it).text.toString() })
    }
}
