package com.xs.wfm.ui.agent.company

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.agent.Onboarding
import com.xs.wfm.ui.agent.tap
import com.xs.wfm.ui.agent.v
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

/** 营业执照信息：经营类型、执照识别、结算账户类型、经营地址，提交与工商登记核对 */
@RunWith(RobolectricTestRunner::class)
class AgentCompanyAuthTest {
    @get:Rule val signedIn = SignedIn()
    private val backend get() = signedIn.backend

    private fun open(shopId: String, type: String, property: String, realName: String): AgentCompanyAuthActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), AgentCompanyAuthActivity::class.java)
            .putExtra("shopId", shopId).putExtra("shopProperty", property).putExtra("process_type", type)
            .putExtra("shopName", "杭州青禾贸易有限公司").putExtra("userReallyName", realName)
        Onboarding.grantAll()
        Onboarding.locate()
        return Robolectric.buildActivity(AgentCompanyAuthActivity::class.java, intent).setup().get()
    }

    @Test
    fun companyLicenceIsReadFromAPhotoAndSubmittedThenTheStoreStepOpens() {
        val a = open("S2024002", "company_all", "E", "王建国")
        a.tap(R.id.ll_business_type)
        assertTrue(Screen.waitFor { Screen.describe(a).contains("选择经营类型") })
        Onboarding.tapTextInDialog("确定")
        val mcc = a.v<TextView>(R.id.tv_business_type).text.toString()

        val licence = Onboarding.photo(backend, "licence", "busLicense", "4", JSONObject().put("busLicName", "杭州青禾贸易有限公司")
            .put("busLicNum", "91330106MA2H3K5X7Q").put("shopPer", "王建国").put("busLicValidationStart", "2018-05-10").put("busLicValidation", "2038-05-09"))
        a.tap(R.id.cv_business_license)
        Onboarding.tapInDialog(R.id.btn_auth_album)
        Onboarding.pickFromAlbum(a, licence)
        Onboarding.waitText(a.v(R.id.et_social_credit_code), "91330106MA2H3K5X7Q")
        a.tap(R.id.ll_business_term)
        listOf(R.id.ll_end_time, R.id.tv_long_time, R.id.tv_bill_confirm).forEach(Onboarding::tapInDialog)
        assertEquals("2018-05-10 - 长期", a.v<TextView>(R.id.tv_business_term).text.toString())

        a.tap(R.id.ll_settlement_account_type)
        Onboarding.tapTextInDialog("完成")
        assertEquals("对公账户", a.v<TextView>(R.id.tv_settlement_account_type).text.toString())
        a.tap(R.id.ll_license_address)
        Onboarding.pickRegion(a, "浙江省", "杭州市", "西湖区")
        a.tap(R.id.final_rb_judge_no)
        listOf("2" to JSONObject().put("idName", "陈思").put("idNo", "330106198503121231"), "3" to JSONObject().put("validity", "2019.02.01-2039.02.01"))
            .forEachIndexed { i, (side, result) ->
                a.tap(if (i == 0) R.id.final_ll_front_auth else R.id.final_ll_back_auth)
                Onboarding.tapInDialog(R.id.btn_auth_camera)
                val photo = Onboarding.photo(backend, "beneficiary $side", "identity", side, result)
                shadowOf(a).callOnActivityResult(2, Activity.RESULT_OK, Intent().putExtra("idcardimg_bitmap", photo))
                assertTrue(Screen.waitFor { backend.state.table("files").size == i + 2 })
            }
        assertEquals("陈思", a.v<TextView>(R.id.final_et_id_name).text.toString())
        a.v<EditText>(R.id.final_et_phone).setText("13700001111")

        a.tap(R.id.btn_next_step)
        val next = Onboarding.started(a)
        assertEquals(AgentCompanyStoresInfoActivity::class.java.name, next.component!!.className)
        assertEquals("3", next.getStringExtra("settleAccountType"))
        val stored = backend.state.table("shopAuths").first { it.getString("shopId") == "S2024002" }
        val code = backend.state.table("mccInfos").first { it.getString("name") == mcc }.getString("code")
        assertEquals(listOf("91330106MA2H3K5X7Q", "长期", "王建国", code, "3", "330106", "5", "陈思", "2039.02.01", "13700001111"),
            listOf("busLicNum", "busLicValidation", "shopPer", "mccCode", "settleAccountType", "operationAddrRegion", "spotCheckStatus",
                "beneficiaryName", "beneficiaryIdCardEndTime", "beneficiaryPhone").map { stored.optString(it) })
        assertTrue(stored.getString("busLicPicUrl").startsWith("https://img.example.com/"))
    }

    @Test
    fun licenceChecksStopTheSubmitAndAMismatchWithTheRegistryNeedsConfirming() {
        val a = open("S2024003", "company_single", "T", "李红")
        Onboarding.waitText(a.v(R.id.et_social_credit_code), "92330106MA2CX8L1XK")
        val submit = a.v<View>(R.id.btn_next_step)
        fun tapSubmit(toast: String) {
            Screen.waitFor(600) { false }
            submit.performClick()
            Onboarding.waitToast(toast)
        }
        tapSubmit("请保持经营者/法定代表人名称与实名信息一致")
        a.v<EditText>(R.id.et_business_license_person).setText("李红")
        tapSubmit("请选择商户营业执照经营地址")
        a.tap(R.id.ll_license_address)
        Onboarding.pickRegion(a, "浙江省", "杭州市", "上城区")
        a.v<EditText>(R.id.etShareRate).setText("0")
        tapSubmit("股权占比范围大于0，小于等于100")

        a.v<EditText>(R.id.etShareRate).setText("100")
        Screen.waitFor(600) { false }
        submit.performClick()
        assertTrue(Screen.waitFor { Screen.describe(a).contains("营业执照信息与工商登记信息不一致，确认无误可继续提交") })
        assertEquals("李小红", backend.state.table("shopAuths").first { it.getString("shopId") == "S2024003" }.getString("shopPer"))
        Onboarding.tapInDialog(R.id.tv_dialog_btn_positive)
        assertTrue(Screen.waitFor { a.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val stored = backend.state.table("shopAuths").first { it.getString("shopId") == "S2024003" }
        assertEquals(listOf("李红", "1", "330102"), listOf("shopPer", "licAuthStatus", "operationAddrRegion").map { stored.optString(it) })
    }
}
