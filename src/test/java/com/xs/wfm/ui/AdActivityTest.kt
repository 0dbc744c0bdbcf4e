/*
 * Opens the start-up ad screen with the backend's first ad and checks where it goes next. The
 * helper builds the intent with the next-screen marker and the ad bean, then waits until the skip
 * counter shows. One test advances the main looper's clock to check that the next screen opens
 * three seconds after the image shows. The other taps the ad and checks the web page it opens,
 * that the countdown has stopped, and that the next screen opens once the page returns.
 */
package com.xs.wfm.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.WithBackend
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.webview.WfmWebviewActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The start-up ad as the start (SplashActivity, LoginViewModel) opens it with the backend's first splash ad */
@RunWith(RobolectricTestRunner::class)
class AdActivityTest {
    @get:Rule
    val app = WithBackend()
    /**
     * Read from the rule's backend as the instance is built.
     */
    private val json = app.backend.state.ads[0]
    /**
     * Fields passed in the bean's constructor order.
     */
    private val ad = AdvertisingBean(
        json.getString("advertisementImgUrl"), json.getString("jumpType"), json.getString("jumpInfo"),
        json.getString("advertisementName"), json.getString("primordialTopTabState"),
        json.getString("topTabStateName"), json.getString("advertisementInfoId")
    )

    /** Opens the ad screen and waits until its image shows with the skip button */
    private fun open(next: String): Activity {
        // "class_type" chooses the screen that opens after the ad.
        val intent = Intent(RuntimeEnvironment.getApplication(), AdActivity::class.java)
            .putExtra("class_type", next).putExtra("data", ad)
        val screen = Robolectric.buildActivity(AdActivity::class.java, intent).setup().get()
        assertTrue(Screen.waitFor { screen.findViewById<View>(R.id.tvCount).isShown })
        return screen
    }

    @Test
    fun threeSecondsAfterTheImageShowsTheNextScreenOpens() {
        val screen = open("class_main")
        // At 2 s nothing has started yet; the next second reaches the 3 s mark.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertNull(shadowOf(screen).peekNextStartedActivity())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        screen.awaitNext(MainCoreActivity::class.java)
        // The ad screen closes itself once it has moved on.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun tappingTheAdStopsTheCountdownOpensItsPageAndGoesOnAfter() {
        val screen = open("class_login")
        screen.tap(R.id.rlLayout)
        val page = screen.awaitNext(WfmWebviewActivity::class.java)
        assertEquals(ad.jumpInfo, page.getStringExtra("url"))
        assertTrue(page.getBooleanExtra("show_title_bar", false))
        assertEquals(ad.topTabStateName, page.getStringExtra("SHOW_TITLE_CONTENT"))
        // Five more seconds with nothing started show that the tap stopped the countdown.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS)
        assertNull(shadowOf(screen).peekNextStartedActivity())

        // Returning from the page, even cancelled, moves on to the login screen.
        shadowOf(screen).receiveResult(page, Activity.RESULT_CANCELED, null)
        screen.awaitNext(LoginActivity::class.java)
    }
}
