/*
 * Runs the store photo step and then the settlement account form of company onboarding against the
 * SignedIn backend. settlement stores a licence name on the shop, grants permissions and opens
 * AgentCompanyAuthSettlementActivity with the account type ("3", corporate, by default). It
 * returns once the backend has answered the stored-account request. Tests fill the account by
 * typing, bank pickers, card photos and the licence helper, then check the form, toasts, the next
 * activity and the pubCards table.
 */
package com.xs.wfm.ui.agent.company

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
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** 门店照片与对公结算账户 */
@RunWith(RobolectricTestRunner::class)
class AgentCompanySettlementTest {
    @get:Rule val signedIn = SignedIn()
    private val backend get() = signedIn.backend
    /**
     * Read from the backend on every use, so it sees what the screens wrote.
     */
    private val shop get() = backend.shop("S2024002")

    private fun settlement(type: String = "3", shopId: String = "S2024002"): AgentCompanyAuthSettlementActivity {
        // The account name check on submit compares against this licence name.
        shop.put("busLicName", "杭州青禾贸易有限公司")
        grantAll()
        val intent = Intent(RuntimeEnvironment.getApplication(), AgentCompanyAuthSettlementActivity::class.java)
            .putExtra("shopId", shopId).putExtra("settleAccountType", type).putExtra("shopProperty", "E").putExtra("process_type", "company_all")
        val a = Robolectric.buildActivity(AgentCompanyAuthSettlementActivity::class.java, intent).setup().get()
        assertTrue(signedIn.answered("merchant/settleCardInfo")) // the stored account fills the form when it comes
        return a
    }

    @Test
    fun storePhotosAreUploadedThenTheCorporateAccountGoesToChecking() {
        grantAll()
        val storesIntent = Intent(RuntimeEnvironment.getApplication(), AgentCompanyStoresInfoActivity::class.java)
            .putExtra("process_type", "company_all").putExtra("shopId", "S2024002").putExtra("shopProperty", "E").putExtra("settleAccountType", "3")
        val stores = Robolectric.buildActivity(AgentCompanyStoresInfoActivity::class.java, storesIntent).setup().get()
        val next = stores.v<View>(R.id.btn_next_stores)
        // Each photo goes through the album; the loop waits until the files table holds i + 1
        // uploads before taking the next.
        listOf(R.id.iv_shop_header, R.id.iv_cashier_desk, R.id.iv_business_premises_1).forEachIndexed { i, id ->
            stores.tap(id)
            pickFromAlbum(stores, photo(backend, "store $id"))
            Screen.waitFor { backend.state.table("files").size == i + 1 }
        }
        // Next is enabled only once all three photos are in.
        assertTrue(Screen.waitFor { next.isEnabled })
        next.performClick()
        assertEquals("3", started(stores).getStringExtra("settleAccountType"))
        // The header photo's stored URL names the shopHeader file.
        assertTrue(shop.getString("shopHeaderPicUrl").endsWith("shopHeader.jpg"))

        val a = settlement()
        a.v<EditText>(R.id.et_account_name).setText("杭州青禾贸易有限公司")
        a.v<EditText>(R.id.et_bank_no).setText("1202021209900123456")
        choose(a, R.id.rl_bank_name, DataModel("中国工商银行", "102100099996", "102100099996", "ICBC"))
        branchAndLicence(backend, a, "中国工商银行杭州西湖支行", "102331000123")
        // With every field filled, submit saves the corporate account and the button turns to the
        // checking text.
        a.tap(R.id.btn_next_settle)
        waitText(a.v(R.id.btn_next_settle), "卡校验中")
        val card = backend.state.table("pubCards").single()
        // One pending record ("1") holds the typed number and the chosen branch; the number field
        // is locked afterwards.
        assertEquals(listOf("1202021209900123456", "中国工商银行杭州西湖支行", "102331000123", "1"),
            listOf("cardNo", "bankBranchName", "bankBranchNo", "cardCheckStatus").map { card.optString(it) })
        assertEquals(false, a.v<View>(R.id.et_bank_no).isEnabled)
    }

    @Test
    fun corporateAccountNeedsTheLicenceNameAndAnAbcAreaCode() {
        val a = settlement()
        a.v<EditText>(R.id.et_account_name).setText("青禾贸易")
        a.tap(R.id.iv_right_camera)
        // A card recognised as bankCard side "1" of the bank whose accounts need a province code,
        // which brings that row up.
        val card = photo(backend, "abc card", "bankCard", "1", JSONObject().put("cardNo", "6228480012345678901")
            .put("bankName", "中国农业银行").put("bankNo", "103100000026").put("parentBankNo", "103100000026"))
        photographed(a, card)
        // The recognised number is shown in groups of four.
        waitText(a.v(R.id.et_bank_no), "6228 4800 1234 5678 901")
        branchAndLicence(backend, a, "中国农业银行杭州城西支行", "103331000456")
        val submit = a.v<View>(R.id.btn_next_settle)
        assertEquals(View.VISIBLE, a.v<View>(R.id.rl_province_code).visibility)
        submit.performClick()
        // This bank needs its province and city code; without it, submit stops with a toast.
        waitToast("请上传农行的省市编码")
        a.v<EditText>(R.id.et_province_code).setText("330106")
        Screen.waitFor(600) { false }
        submit.performClick()
        // The typed name differs from the licence name stored by settlement, so the second check
        // stops the submit and no record is saved.
        waitToast("对公账户名称须与营业执照名称一致")
        assertTrue(backend.state.table("pubCards").isEmpty())
    }

    @Test
    fun aPrivateAccountIsShownFromTheRealNameCardAndLeadsToTheRates() {
        // Type "1" on S2024003 shows the card stored for the real-name check: the bank and the
        // grouped number are filled, and the number field is locked.
        val a = settlement("1", "S2024003")
        waitText(a.v(R.id.tv_bank_name), "中国建设银行")
        assertEquals(listOf("6217 0012 3456 7890 123", "false"), listOf(a.v<EditText>(R.id.et_bank_no).text.toString(), "${a.v<View>(R.id.et_bank_no).isEnabled}"))
        a.tap(R.id.btn_next_settle)
        val rates = started(a)
        // The rates screen gets the real name as shopName and the process type as from.
        assertEquals(listOf(AgentCompanyRateAuthActivity::class.java.name, "李小红", "company_all"),
            listOf(rates.component!!.className, rates.getStringExtra("shopName"), rates.getStringExtra("from")))
    }

    @Test
    fun aScannedCardOfAnotherBankDropsTheBranchChosenBefore() {
        val a = settlement()
        choose(a, R.id.rl_bank_name, DataModel("中国工商银行", "102100099996", "102100099996", "ICBC"))
        choose(a, R.id.rl_bank_name_branch, DataModel("中国工商银行杭州西湖支行", null, "102331000123", null))
        a.tap(R.id.iv_right_camera)
        photographed(a, photo(backend, "other bank card", "bankCard", "1", JSONObject().put("cardNo", "6228480012345678901")
            .put("bankName", "中国农业银行").put("bankNo", "103100000026").put("parentBankNo", "103100000026")))
        waitText(a.v(R.id.tv_bank_name), "中国农业银行")
        // A scanned card of another bank replaces the bank and clears the branch chosen under the
        // old one.
        assertEquals("", a.v<TextView>(R.id.tv_bank_name_branch).text.toString())
    }
}
