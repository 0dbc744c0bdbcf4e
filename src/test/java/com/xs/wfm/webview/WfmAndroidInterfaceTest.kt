/*
 * Exercises the object the web screen registers as the page's "android" JavaScript interface,
 * calling its methods straight from the test as a page would. Each test opens WfmWebviewActivity
 * on one activity URL, then checks what the bridge returns as JSON, which activities and extras it
 * starts, what JavaScript it evaluates back into the WebView, and which dialogs and toasts appear.
 * Robolectric shadows stand in for the WebView's clients, its back history and camera results, so
 * the web clients, the download listener and the back key are driven through them too.
 */
package com.xs.wfm.webview

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.talnevel.camera.BankCardCameraActivity
import com.talnevel.camera.CameraResult
import com.xs.template.config.AppConfig
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.awaitNext
import com.xs.wfm.ui.awaitToast
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.merchants.BusinessInformationActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlin.concurrent.thread

/** The web container's JS bridge, called as a page calls window.android (a page's own content cannot run here) */
@RunWith(RobolectricTestRunner::class)
class WfmAndroidInterfaceTest {
    @get:Rule
    val signedIn = SignedIn()
    private val url = "https://wfm.example.com/wfm-hybrid-h5/portal/#/activity/303"
    /**
     * Lazy, so the controller is only built when open() first reads it, after the SignedIn rule
     * has run.
     */
    private val screen by lazy {
        Robolectric.buildActivity(
            WfmWebviewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), WfmWebviewActivity::class.java)
                .putExtra("url", url).putExtra("show_title_bar", true).putExtra("SHOW_TITLE_CONTENT", "热门活动")
        )
    }
    private lateinit var web: WfmWebviewActivity
    /**
     * Throws if the activity has not created its agentWeb; every use comes after open().
     */
    private val webView get() = web.agentWeb!!.webCreator.webView
    private lateinit var android: WfmAndroidInterface
    /**
     * A share request of type sns whose src is an inline data URI, with callback name "shared".
     */
    private val share = """{"type":"sns","src":"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==","callback":"shared"}"""
    /**
     * The most recently shown dialog that has the WeChat share row, or null if none has been
     * shown.
     */
    private val shareSheet get() = ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<View>(R.id.ll_share_wechat) != null }

    @Before
    fun open() {
        AppConfig.userPhone = ""
        web = screen.setup().get()
        // Confirms the page was loaded before the bridge is read, since the interface is taken
        // from the same WebView.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        // The cast fails the test if anything other than WfmAndroidInterface is registered under
        // "android".
        android = shadowOf(webView).getJavascriptInterface("android") as WfmAndroidInterface
    }

    @Test
    fun pageReadsTheSignedInUserAndTheApp() {
        val user = signedIn.user
        val token = android.getAppToken()!!
        // assertSame checks identity: the token resolves to the very user object the rule signed
        // in.
        assertSame(user, signedIn.backend.state.userOf(token))
        assertEquals(token, JSONObject(android.getAppTokenJson()).getJSONObject("data").getString("token"))
        val info = JSONObject(android.getUserInfo())
        // The code is compared as the string "200", so a numeric code in the JSON would still read
        // as equal via getString.
        assertEquals("200", info.getString("code"))
        assertEquals(user.getJSONObject("user").getString("userId"), info.getJSONObject("data").getString("userId"))
        assertEquals(user.getString("phone"), info.getJSONObject("data").getString("userPhone"))
        assertEquals(user.getString("phone"), android.getUserName())
        val client = JSONObject(android.getClientInfo()).getJSONObject("data")
        assertEquals(AppConfig.clientVersion, client.getString("clientVersion"))
        assertEquals("Android", client.getString("clientType"))
        assertFalse(android.isAppXsfInstall())
    }

    @Test
    fun pageOpensNativeScreensAndFurtherPages() {
        android.openNativeWeb("""{"title":"活动规则","url":"https://wfm.example.com/rule","haveNavTitle":true}""")
        // The page's title, url and haveNavTitle become the new web screen's SHOW_TITLE_CONTENT,
        // url and show_title_bar extras.
        val page = web.awaitNext(WfmWebviewActivity::class.java)
        assertEquals("https://wfm.example.com/rule", page.getStringExtra("url"))
        assertTrue(page.getBooleanExtra("show_title_bar", false))
        assertEquals("活动规则", page.getStringExtra("SHOW_TITLE_CONTENT"))

        android.jumpToNative("""{"id":"1001"}""")
        assertEquals(0, web.awaitNext(MainCoreActivity::class.java).getIntExtra("page", -1))

        android.jumpToNative("""{"id":"2006","type":"P","status":"02","shopId":"8801"}""")
        val shop = web.awaitNext(BusinessInformationActivity::class.java)
        assertEquals("show_init", shop.getStringExtra("show_type"))
        // A page type of "P" is expected to reach the screen as shop type "T".
        assertEquals("T", shop.getStringExtra("shop_type"))
        assertEquals("8801", shop.getStringExtra("shop_id"))

        // With no type given, id 2006 opens nothing and shows a toast.
        android.jumpToNative("""{"id":"2006","status":"01"}""")
        awaitToast("未获取到商户类型")
    }

    @Test
    fun bridge1004OpensTheMainScreenOnItsShopTab() {
        android.jumpToNative("""{"id":"1004"}""")
        // The started intent is built into a real activity, since only its setup shows which tab
        // the pager lands on.
        val main = Robolectric.buildActivity(MainCoreActivity::class.java, web.awaitNext(MainCoreActivity::class.java)).setup().get()
        assertEquals(2, main.findViewById<ViewPager>(R.id.viewPager).currentItem)
    }

    @Test
    fun pageGetsTheCardPhotoTakenOnTheCameraScreen() {
        // Both rights are granted first, so uploadPic goes straight to the camera screen without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        android.uploadPic("""{"type":"camera","imgType":"4"}""")
        val camera = shadowOf(web).nextStartedActivityForResult
        assertEquals(BankCardCameraActivity::class.java.name, camera.intent.component!!.className)

        // The camera result is read from CameraResult.base64, which must be set before the result
        // is delivered; the page then gets it as a quoted string argument to uploadImgH5CallBack.
        CameraResult.base64 = "iVBORw0KGgo="
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertEquals("javascript:uploadImgH5CallBack(\"iVBORw0KGgo=\")", shadowOf(webView).lastEvaluatedJavascript)
    }

    @Test
    fun pageFileInputGetsAPhotoFromTheCameraOrNothingOnCancel() {
        shadowOf(RuntimeEnvironment.getApplication())
            .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Each chooser callback appends its Uris or null, so one list records both rounds in
        // order.
        val chosen = mutableListOf<List<Uri>?>()
        val choose = { shadowOf(webView).webChromeClient.onShowFileChooser(webView, { chosen += it?.toList() }, null) }
        val sheet = { ShadowDialog.getShownDialogs().last { it.findViewById<View>(R.id.takePhoto) != null } }
        choose()
        sheet().findViewById<View>(R.id.tvCancel).performClick()
        assertEquals(listOf<List<Uri>?>(null), chosen)

        // A second chooser is opened because the first one's callback was already answered with
        // null.
        choose()
        sheet().findViewById<View>(R.id.takePhoto).performClick()
        val camera = shadowOf(web).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        val photo = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)
        // The result carries no data Intent; the page still gets the Uri that was put in
        // EXTRA_OUTPUT.
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null)
        assertEquals(listOf(null, listOf(photo)), chosen)
    }

    @Test
    fun aDownloadThatNoAppCanOpenIsToldInsteadOfCrashing() {
        // With checkActivities on, Robolectric throws when no activity resolves an intent, which
        // the screen must turn into a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        shadowOf(webView).downloadListener.onDownloadStart("blob:https://wfm.example.com/bill", "", "", "image/png", 1)
        awaitToast("未找到可打开此链接的应用")
    }

    @Test
    fun backKeyStepsBackInThePageUnlessThePageHoldsItAndThePageCanClose() {
        shadowOf(webView).setCanGoBack(true)
        android.disableGes()
        // While the page holds the back key, the key does not step back in the WebView history.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(0, shadowOf(webView).goBackInvocations)
        android.enableGes()
        web.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(web.isFinishing)

        // goBackAndroid closes the screen even though the WebView can still go back.
        android.goBackAndroid()
        assertTrue(web.isFinishing)
    }

    @Test
    fun aShareCalledOnTheBridgeThreadShowsTheShareSheet() {
        // JavaBridge is the thread name a WebView uses for interface calls, so the sheet has to be
        // shown from off the main thread; waitFor polls for up to 2000 ms.
        thread(name = "JavaBridge") { android.shareBox(share) }.join()
        assertTrue(Screen.waitFor(2_000) { shareSheet != null })
    }

    @Test
    fun aShareWithoutStorageRightsShowsItsSheetAndACancelSavesNoImage() {
        android.shareBox(share)
        shareSheet!!.findViewById<View>(R.id.tvCancel).performClick()
        // No storage rights are granted in this test, and after cancel no row was inserted through
        // the content resolver.
        assertEquals(0, shadowOf(web.contentResolver).insertStatements.size)
    }

    @Test
    fun aPaymentLinkWithNoAppToOpenItIsToldNotCrashed() {
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        // true means the WebView does not load the xsfpay link itself; the screen tries to open it
        // and shows a toast when nothing can.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "xsfpay://xsf/pay?orderNo=1"))
        awaitToast("未找到可打开此链接的应用")
    }

    @Test
    fun aFileInputBeforeThePrivacyAgreementGetsNothingBack() {
        // With privacy_agreement saved as true, the chooser answers null at once and shows no
        // sheet.
        SpHelper.saveValue("privacy_agreement", true)
        val chosen = mutableListOf<List<Uri>?>()
        shadowOf(webView).webChromeClient.onShowFileChooser(webView, { chosen += it?.toList() }, null)
        assertEquals(listOf<List<Uri>?>(null), chosen)
    }
}
