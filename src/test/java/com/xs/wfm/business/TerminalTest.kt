/*
 * Drives the terminal management screen for shop M10001, and the scan screen, against the
 * backend's terminals and pubCards tables. Collection devices and speakers (tab 1) are checked by
 * their SN texts. Devices are bound through the add dialog, either from a scan result fed back
 * with receiveResult or by typing, and unbound through a confirmation dialog. Opening card
 * payments goes straight to review when a checked shop account exists. Otherwise it first runs the
 * settlement form, with its photo and branch steps handled by shared helpers. The scan test gives
 * the camera intent a generated QR bitmap, then a blank one.
 */
package com.xs.wfm.business

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.bean.BankPubCardInfoResponse
import com.xs.wfm.ui.agent.*
import com.xs.wfm.ui.agent.company.AgentCompanyAuthSettlementActivity
import com.xs.wfm.ui.code.ScanCodeHmsActivity
import com.xs.wfm.ui.terminal.TerminalManagementActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Terminals: the shop's devices in two tabs, binding by scan or by hand, unbinding, opening card payments; the scan screen */
@RunWith(RobolectricTestRunner::class)
class TerminalTest {
    @get:Rule
    val signedIn = SignedIn()

    /** Opens the screen as the merchant page does for shop M10001 and waits for its devices */
    private fun open(): TerminalManagementActivity {
        // shopId is the only extra given. open waits for the first device row so each test starts
        // after the list has loaded.
        val intent = Intent().putExtra("shopId", "M10001")
        val activity = Robolectric.buildActivity(TerminalManagementActivity::class.java, intent).setup().get()
        activity.waitForText("设备号：SN2024000101")
        return activity
    }

    /** Shows the speaker tab and waits until it lists the devices [devNos] */
    private fun assertSpeakers(activity: TerminalManagementActivity, vararg devNos: String) {
        activity.findViewById<TabLayout>(R.id.tabTerminal).getTabAt(1)!!.select()
        val list = activity.findViewById<RecyclerView>(R.id.rvTerminalBroadcast)
        // Only texts starting with SN are kept, so names and labels are left out of the
        // comparison. Order still counts.
        assertTrue(Screen.describe(activity), Screen.waitFor { Screen.texts(list).filter { it.startsWith("SN") } == devNos.toList() })
    }

    private fun bind(activity: TerminalManagementActivity, sn: String?, name: String) {
        val edit = dialogWith(R.id.et_terminal_sn)
        // A null sn leaves the field as the scan filled it, which the scan path relies on.
        if (sn != null) edit.findViewById<EditText>(R.id.et_terminal_sn).setText(sn)
        edit.findViewById<EditText>(R.id.et_terminal_name).setText(name)
        edit.findViewById<View>(R.id.tv_confirm).performClick()
    }

    @Test
    fun scannedAndTypedDevicesAreBoundAndListedThenUnbound() {
        val activity = open()
        // The card-payment opening label must already be shown. The describe string also serves as
        // the failure message.
        assertTrue(Screen.describe(activity), Screen.describe(activity).contains("刷卡开通"))
        // Camera and storage permissions are granted first, so the scan option starts the scan
        // screen instead of asking for them.
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        activity.findViewById<View>(R.id.tvNewTerminal).performClick()
        dialogWith(R.id.tv_scan_add).findViewById<View>(R.id.tv_scan_add).performClick()
        val scan = activity.nextStarted()
        assertEquals(ScanCodeHmsActivity::class.java.name, scan.component!!.className)
        // The result extra carries the scanned SN that the add dialog then submits.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, Intent().putExtra("result", "SN2024000104"))
        bind(activity, null, "收银音箱")
        activity.waitForText("云音箱绑定成功")
        dialogWith(R.id.tv_bind_msg).findViewById<View>(R.id.tv_confirm).performClick()
        // The scanned SN2024000104 joins the seeded speaker SN2024000102.
        assertSpeakers(activity, "SN2024000102", "SN2024000104")

        Thread.sleep(500)
        activity.findViewById<View>(R.id.tvNewTerminal).performClick()
        dialogWith(R.id.tv_manual_add).findViewById<View>(R.id.tv_manual_add).performClick()
        bind(activity, "SN2024000103", "扫码盒")
        activity.waitForText("扫码盒绑定成功")
        dialogWith(R.id.tv_bind_msg).findViewById<View>(R.id.tv_confirm).performClick()
        // The typed SN2024000103 leaves the speaker tab unchanged. It is found among collection
        // devices after reopening.
        assertSpeakers(activity, "SN2024000102", "SN2024000104")

        // A new screen instance lists the devices from a fresh query.
        val reopened = open()
        val rows = reopened.findViewById<RecyclerView>(R.id.rvTerminalCollection)
        rows.rowWith("设备号：SN2024000103").findViewById<View>(R.id.tv_unbind).performClick()
        dialogWith(R.id.tv_unbind_sn).findViewById<View>(R.id.tv_confirm).performClick()
        // Unbinding must remove the device from both the backend table and the shown list.
        assertTrue(Screen.waitFor { signedIn.backend.state.table("terminals").none { it.getString("devNo") == "SN2024000103" } })
        assertTrue(Screen.waitFor { Screen.texts(rows).none { it.contains("SN2024000103") } })
    }

    @Test
    fun swipeCardOpeningOfAPosWithAVerifiedShopAccountGoesToReview() {
        // This checked account record for M10001 is what sends the opening straight to review. The
        // next test has no such record and goes to the account form.
        signedIn.backend.state.table("pubCards").add(JSONObject().put("shopId", "M10001").put("accountName", "深圳市南山区张记便利店").put("cardCheckStatus", "2"))
        val activity = open()
        activity.findViewById<RecyclerView>(R.id.rvTerminalCollection).rowWith("设备号：SN2024000101")
            .findViewById<View>(R.id.openShuakaLayout).performClick()
        dialogWith(R.id.tv_yes).findViewById<View>(R.id.tv_yes).performClick()
        activity.waitForText("开通申请已提交")
        activity.waitForText("待审核")
    }

    @Test
    fun swipeCardOpeningWithoutACheckedShopAccountStoresTheAccountFirst() {
        val activity = open()
        activity.findViewById<RecyclerView>(R.id.rvTerminalCollection).rowWith("设备号：SN2024000101")
            .findViewById<View>(R.id.openShuakaLayout).performClick()
        dialogWith(R.id.tv_yes).findViewById<View>(R.id.tv_yes).performClick()
        val form = Robolectric.buildActivity(AgentCompanyAuthSettlementActivity::class.java, activity.nextStarted()).setup().get()
        // Waits for the form's settle-card request before filling it, as the settlement tests do
        // with their stored-account request.
        assertTrue(signedIn.answered("merchant/settleCardInfo"))
        grantAll()
        form.v<EditText>(R.id.et_account_name).setText("深圳市南山区张记便利店")
        form.tap(R.id.iv_right_camera)
        photographed(form, photo(signedIn.backend, "shop card", "bankCard", "1", JSONObject().put("cardNo", "1202021209900123456")
            .put("bankName", "中国工商银行").put("bankNo", "102100099996").put("parentBankNo", "102100099996")))
        // The card number is shown grouped in fours: 1202021209900123456 becomes 1202 0212 0990
        // 0123 456.
        waitText(form.v(R.id.et_bank_no), "1202 0212 0990 0123 456")
        branchAndLicence(signedIn.backend, form, "中国工商银行深圳南山支行", "102584000123")
        form.tap(R.id.btn_next_settle)
        // The button switching to 卡校验中 shows that the submit was accepted.
        waitText(form.v(R.id.btn_next_settle), "卡校验中")
        var cards: List<BankPubCardInfoResponse>? = null
        activity.viewModel.cardCommonList("M10001") { cards = it }
        // The stored card is read back through the screen's view model and must be the submitted
        // number with check status 1.
        assertTrue(Screen.waitFor { cards?.map { it.cardNo to it.cardCheckStatus } == listOf("1202021209900123456" to "1") })
    }

    @Test
    fun bindingRefusesAMissingUnknownOrAlreadyBoundDevice() {
        val activity = open()
        // Each case reopens the add dialog, taps manual add, expects its error toast, then
        // dismisses the dialog so the next case gets a new one.
        listOf(
            "" to "请输入设备SN号",
            "SN2099999999" to "设备不存在，请核对设备SN号",
            "SN2024000102" to "该设备已被绑定",
        ).forEach { (sn, error) ->
            Thread.sleep(500)
            activity.findViewById<View>(R.id.tvNewTerminal).performClick()
            dialogWith(R.id.tv_manual_add).findViewById<View>(R.id.tv_manual_add).performClick()
            bind(activity, sn, "音箱")
            toast(error)
            dialogWith(R.id.et_terminal_sn).dismiss()
        }
        // The table still holds two terminals, so none of the refused binds stored a device.
        assertEquals(2, signedIn.backend.state.table("terminals").size)
    }

    /** A QR code picture of [text], as the camera hands back its thumbnail */
    private fun qrPhoto(text: String): Bitmap {
        // zxing's BitMatrix is indexed as [x, y], with 240 modules a side at this size.
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240)
        // Fills the pixels row by row: index it gives x = it % 240 and y = it / 240, so index 241
        // is x 1, y 1.
        val pixels = IntArray(240 * 240) { if (matrix[it % 240, it / 240]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888)
    }

    @Test
    fun scanScreenReadsTheCodeInTheCameraPhoto() {
        listOf("SN2024000103" to Activity.RESULT_OK, null to Activity.RESULT_CANCELED).forEach { (code, resultCode) ->
            val scan = Robolectric.buildActivity(ScanCodeHmsActivity::class.java).setup().get()
            // The scan screen starts the camera as soon as it is created. Its intent is taken so
            // it can be answered.
            val camera = shadowOf(scan).nextStartedActivityForResult.intent
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
            // A blank bitmap holds no code, so the screen finishes cancelled and gives no result
            // extra.
            val photo = if (code != null) qrPhoto(code) else Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)
            shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, Intent().putExtra("data", photo))
            assertTrue(scan.isFinishing)
            assertEquals(resultCode, shadowOf(scan).resultCode)
            assertEquals(code, shadowOf(scan).resultIntent?.getStringExtra("result"))
        }
        // Only the blank photo leads to this toast, and it is the latest one shown.
        assertEquals("未识别到二维码／条形码，请对准后重新拍照", ShadowToast.getTextOfLatestToast())
    }
}
