/*
 * Walks the start path as a person would, using Start.launch to open the launcher activity against
 * the backend. The first test agrees in the privacy dialog and then follows the started activities
 * from splash through the ad screen to sign-in. The second saves consent and starts the SDKs
 * first. It then waits for the update dialog naming the latest version, declines it, and checks
 * what the ad screen is given.
 */
package com.xs.wfm

import android.widget.Button
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.App
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.ui.AdActivity
import com.xs.wfm.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The start from the launcher to the sign-in screen, as a person goes through it */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule
    val app = WithBackend()
    private val backend get() = app.backend

    @Test
    fun firstStartAgreesToPrivacyThenGoesThroughTheAdToSignIn() {
        val splash = Start.launch()
        assertTrue(Screen.describe(splash), Screen.describe(splash).contains("用户协议与隐私政策"))

        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_agree).performClick()
        // Agreeing stores false under privacy_agreement; reading with default true makes the check
        // fail if nothing was saved.
        assertEquals(false, SpHelper.getBoolean("privacy_agreement", true))
        // nextStartedActivity removes the intent it returns, so each started activity is taken
        // once.
        val adIntent = shadowOf(splash).nextStartedActivity
        assertEquals(AdActivity::class.java.name, adIntent.component!!.className)

        // Robolectric does not start activities itself, so the ad screen is built from the
        // captured intent, and by the end of setup it has already started login.
        val ad = Robolectric.buildActivity(AdActivity::class.java, adIntent).setup().get()
        val loginIntent = shadowOf(ad).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, loginIntent.component!!.className)
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        assertTrue(Screen.describe(login), Screen.describe(login).contains("登录"))
    }

    @Test
    fun laterStartAsksForTheAdAndTheVersionThenOffersTheUpdate() {
        // a later start: App.onCreate finds the consent and starts the SDKs
        SpHelper.saveValue("privacy_agreement", false)
        App.instance.initSDK()
        val splash = Start.launch()
        val latest = backend.state.version.getString("phoneVersion")
        // waitFor defaults to 30 s, because the update dialog shows only after the version reply
        // arrives on another thread.
        assertTrue(Screen.describe(splash), Screen.waitFor { Screen.describe(splash).contains("发现新版本V$latest") })

        ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.btn_update_cancel).performClick()
        // After declining, the next started activity is waited for rather than read at once.
        assertTrue(Screen.waitFor { shadowOf(splash).peekNextStartedActivity() != null })
        val adIntent = shadowOf(splash).nextStartedActivity
        // The data extra must carry the backend's first ad, and class_type must be class_login.
        val ad = adIntent.getSerializableExtra("data") as AdvertisingBean
        assertEquals(backend.state.ads[0].getString("advertisementInfoId"), ad.advertisementInfoId)
        assertEquals("class_login", adIntent.getStringExtra("class_type"))
    }
}
