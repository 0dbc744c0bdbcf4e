/*
 * Drives the business-licence step of company onboarding, AgentCompanyAuthActivity, under
 * Robolectric against the backend that the SignedIn rule holds. Each test opens the screen with a
 * shop id, a process type, a shop property and the real name as extras. It then fills the form
 * through the Onboarding helpers: taps, dialog buttons, the region picker, album picks and
 * ID-detector results. Recognition works only because each photo's bytes are first registered with
 * a result in the backend, so photo names differ within a test. Outcomes are read from the
 * activity the screen starts or its result code, and from the shop's stored shopAuths record.
 */
package com.xs.wfm.ui.agent.company

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.DownloadManager
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.agent.*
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
import org.robolectric.android.controller.ActivityController

/** 营业执照信息：经营类型、执照识别、结算账户类型、经营地址，提交与工商登记核对 */
@RunWith(RobolectricTestRunner::class)
class AgentCompanyAuthTest {
    @get:Rule val signedIn = SignedIn()
    /**
     * A getter, so each use reads the rule's backend instead of a value captured when the test
     * instance was built.
     */
    private val backend get() = signedIn.backend

    /**
     * Returns the controller rather than the activity so a test can drive the lifecycle itself, as
     * the draft test does with pause, stop and destroy.
     */
    private fun screen(shopId: String, type: String, property: String, realName: String): ActivityController<AgentCompanyAuthActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), AgentCompanyAuthActivity::class.java)
            .putExtra("shopId", shopId).putExtra("shopProperty", property).putExtra("process_type", type)
            .putExtra("shopName", "杭州青禾贸易有限公司").putExtra("userReallyName", realName)
        // Permissions and the location fix are set before setup, because setup runs the activity's
        // create and resume with them already in place.
        grantAll()
        locate()
        return Robolectric.buildActivity(AgentCompanyAuthActivity::class.java, intent).setup()
    }

    private fun open(shopId: String, type: String, property: String, realName: String) = screen(shopId, type, property, realName).get()

    /** An ID side (tapped card, its upload label) from the detector, read as [result] */
    private fun idCard(a: Activity, views: Pair<Int, Int>, result: JSONObject) {
        // Opens the card's source dialog; its camera button leads to the detector, whose answer
        // arrives as request 2 through detected.
        a.tap(views.first)
        tapInDialog(R.id.btn_auth_camera)
        // The side is chosen from the result: one carrying validity is the back ("3"), any other
        // is the front ("2"). The card's view id in the photo name keeps the front and back bytes
        // distinct.
        detected(a, photo(backend, "id ${views.first}", "identity", if (result.has("validity")) "3" else "2", result))
        // The upload label turning to the re-upload text is the sign that the recognised photo was
        // taken.
        waitText(a.v(views.second), "重新上传")
    }

    @Test
    fun companyLicenceIsReadFromAPhotoAndSubmittedThenTheStoreStepOpens() {
        val a = open("S2024002", "company_all", "E", "王建国")
        a.tap(R.id.ll_business_type)
        assertTrue(Screen.waitFor { Screen.describe(a).contains("选择经营类型") })
        // Confirms the type dialog's default choice; its displayed name is read next and mapped to
        // its code at the end, so the test holds no fixed type.
        tapTextInDialog("确定")
        val mcc = a.v<TextView>(R.id.tv_business_type).text.toString()

        val licence = photo(backend, "licence", "busLicense", "4", JSONObject().put("busLicName", "杭州青禾贸易有限公司")
            .put("busLicNum", "91330106MA2H3K5X7Q").put("shopPer", "王建国").put("busLicValidationStart", "2018-05-10").put("busLicValidation", "2038-05-09"))
        a.tap(R.id.cv_business_license)
        tapInDialog(R.id.btn_auth_album)
        // The licence comes through the album path and is recognised as busLicense side "4"; the
        // credit code appearing shows the form was filled from it.
        pickFromAlbum(a, licence)
        waitText(a.v(R.id.et_social_credit_code), "91330106MA2H3K5X7Q")
        a.tap(R.id.ll_business_term)
        // End time, then long-term, then confirm: the term shows the recognised start date with
        // "长期" (long-term) in place of an end date.
        listOf(R.id.ll_end_time, R.id.tv_long_time, R.id.tv_bill_confirm).forEach(::tapInDialog)
        assertEquals("2018-05-10 - 长期", a.v<TextView>(R.id.tv_business_term).text.toString())

        a.tap(R.id.ll_settlement_account_type)
        // Accepting the default settlement type gives the corporate account, which is stored and
        // passed on as "3".
        tapTextInDialog("完成")
        assertEquals("对公账户", a.v<TextView>(R.id.tv_settlement_account_type).text.toString())
        a.tap(R.id.ll_license_address)
        pickRegion(a, "浙江省", "杭州市", "西湖区")
        // With this radio choice the form asks for a separate person's ID and phone (the final_
        // views), which are stored as the beneficiary fields checked below.
        a.tap(R.id.final_rb_judge_no)
        idCard(a, R.id.final_ll_front_auth to R.id.final_tv_front_upload, JSONObject().put("idName", "陈思").put("idNo", "330106198503121231"))
        idCard(a, R.id.final_ll_back_auth to R.id.final_tv_back_upload, JSONObject().put("validity", "2019.02.01-2039.02.01"))
        assertEquals("陈思", a.v<TextView>(R.id.final_et_id_name).text.toString())
        a.v<EditText>(R.id.final_et_phone).setText("13700001111")

        a.tap(R.id.btn_next_step)
        val next = started(a)
        assertEquals(AgentCompanyStoresInfoActivity::class.java.name, next.component!!.className)
        // The chosen settlement type travels to the store step as an extra.
        assertEquals("3", next.getStringExtra("settleAccountType"))
        val stored = backend.shop("S2024002")
        // Looks up the code of whichever type was displayed, so a change of the default in
        // mccInfos does not break the check.
        val code = backend.state.table("mccInfos").first { it.getString("name") == mcc }.getString("code")
        // Compared field by field: the licence end is stored as the long-term text rather than a
        // date, the region as the chosen district's code, and the beneficiary end date as the part
        // after the dash in the back side's validity.
        assertEquals(listOf("91330106MA2H3K5X7Q", "长期", "王建国", code, "3", "330106", "5", "陈思", "2039.02.01", "13700001111"),
            listOf("busLicNum", "busLicValidation", "shopPer", "mccCode", "settleAccountType", "operationAddrRegion", "spotCheckStatus",
                "beneficiaryName", "beneficiaryIdCardEndTime", "beneficiaryPhone").map { stored.optString(it) })
        // The licence photo was uploaded, and its stored URL comes from the backend's image host.
        assertTrue(stored.getString("busLicPicUrl").startsWith("https://img.example.com/"))
    }

    @Test
    fun leavingTheLicenceStepKeepsADraftThatTheNextOpenRestores() {
        val first = screen("S2024002", "company_all", "E", "王建国")
        // Waits until the shop name from the extra is shown, then changes the licence name.
        waitText(first.get().v(R.id.tv_shop_name), "杭州青禾贸易有限公司")
        first.get().v<EditText>(R.id.et_business_license_name).setText("青禾贸易")
        // Taking the first screen through pause, stop and destroy is what leaves the draft; the
        // second open with the same shop id shows the edited name again.
        first.pause().stop().destroy()
        waitText(open("S2024002", "company_all", "E", "王建国").v(R.id.et_business_license_name), "青禾贸易")
    }

    @Test
    fun licenceChecksStopTheSubmitAndAMismatchWithTheRegistryNeedsConfirming() {
        val a = open("S2024003", "company_single", "T", "李红")
        // S2024003 already has a licence in the backend, so the credit code is filled on open
        // without any photo.
        waitText(a.v(R.id.et_social_credit_code), "92330106MA2CX8L1XK")
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA)
        a.tap(R.id.cv_business_license)
        shadowOf(a.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        val asked = shadowOf(a).lastRequestedPermission
        // Answers the camera request with the first permission denied and the second granted while
        // a rationale should be shown, which brings up the "温馨提示" (tip) dialog.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PERMISSION_DENIED, PERMISSION_GRANTED))
        assertTrue(Screen.describe(a), Screen.describe(a).contains("温馨提示"))
        val submit = a.v<View>(R.id.btn_next_step)
        fun tapSubmit(toast: String) {
            // Waits out 600 ms (the condition never holds) so each submit tap is spaced from the
            // one before.
            Screen.waitFor(600) { false }
            submit.performClick()
            waitToast(toast)
        }
        // Each submit stops at the first failing check with a toast; here the licence's person
        // differs from the real name passed in the intent.
        tapSubmit("请保持经营者/法定代表人名称与实名信息一致")
        a.v<EditText>(R.id.et_business_license_person).setText("李红")
        tapSubmit("请选择商户营业执照经营地址")
        a.tap(R.id.ll_license_address)
        pickRegion(a, "浙江省", "杭州市", "上城区")
        a.v<EditText>(R.id.etShareRate).setText("0")
        // Zero lies outside the share range, which is above 0 and at most 100; the 100 below is
        // the top of the range and passes.
        tapSubmit("股权占比范围大于0，小于等于100")

        a.v<EditText>(R.id.etShareRate).setText("100")
        Screen.waitFor(600) { false }
        submit.performClick()
        // With every check passed, the backend's registry comparison finds a mismatch and a
        // confirm dialog opens.
        assertTrue(Screen.waitFor { Screen.describe(a).contains("营业执照信息与工商登记信息不一致，确认无误可继续提交") })
        // Nothing is written before confirming: the stored person is still the earlier name, not
        // the typed one.
        assertEquals("李小红", backend.shop("S2024003").getString("shopPer"))
        tapInDialog(R.id.tv_dialog_btn_positive)
        assertTrue(Screen.waitFor { a.isFinishing })
        // The single process type ends by finishing with RESULT_OK; the stored record then holds
        // the typed person, licAuthStatus "1" and the chosen district's code.
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val stored = backend.shop("S2024003")
        assertEquals(listOf("李红", "1", "330102"), listOf("shopPer", "licAuthStatus", "operationAddrRegion").map { stored.optString(it) })
    }

    @Test
    fun aPrivateAccountWithoutTheLegalPersonNeedsHisIdAndBothAuthorizationLetters() {
        // Set before opening so the screen loads type "2", shown as the private non-legal-person
        // account, which adds the holder's ID and two authorisation letters to the form.
        backend.shop("S2024003").put("settleAccountType", "2")
        val a = open("S2024003", "individual_single", "T", "李红")
        waitText(a.v(R.id.tv_settlement_account_type), "对私非法人")
        idCard(a, R.id.cv_auth_front_pic to R.id.tv_front_upload, JSONObject().put("idName", "李小红").put("idNo", "330102198808087892"))
        idCard(a, R.id.cv_auth_back_pic to R.id.tv_back_upload, JSONObject().put("validity", "2018.08.08-2038.08.08"))
        // The recognised ID number is shown grouped 6, 8 and 4 with spaces; it is stored without
        // them as certNo.
        assertEquals("330102 19880808 7892", a.v<EditText>(R.id.et_id_no).text.toString())
        a.tap(R.id.tv_authorization_template)
        // The template link enqueues exactly one download with the system DownloadManager.
        assertEquals(1, shadowOf(a.getSystemService(DownloadManager::class.java)).requestCount)
        listOf(R.id.cv_authorization_pic to R.id.tv_retransmission_authorization, R.id.cv_hand_authorization_pic to R.id.tv_retransmission_hand_authorization)
            .forEach { (card, again) ->
                a.tap(card)
                tapInDialog(R.id.btn_auth_album)
                pickFromAlbum(a, photo(backend, "letter $card"))
                // Each letter's retransmit label being shown marks its upload as done.
                assertTrue(Screen.waitFor { a.v<View>(again).isShown })
            }
        a.tap(R.id.ll_license_address)
        pickRegion(a, "浙江省", "杭州市", "上城区")
        a.tap(R.id.btn_next_step)
        // With the letters and the address present, the single process type finishes the screen.
        assertTrue(Screen.waitFor { a.isFinishing })
        val stored = backend.shop("S2024003")
        // The ID's name replaces shopPer, and certNoValidation is the end of the back side's
        // validity range.
        assertEquals(listOf("2", "李小红", "330102198808087892", "2038.08.08", "5"),
            listOf("settleAccountType", "shopPer", "certNo", "certNoValidation", "spotCheckStatus").map { stored.optString(it) })
        assertTrue(stored.getString("handheldAuthorizationUrl").startsWith("https://img.example.com/"))
    }
}
