package com.xs.wfm.ui

import android.view.View
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.Start
import com.xs.wfm.base.App
import com.xs.wfm.ui.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** A later start while signed in: the saved sign-in is renewed with its refresh token (the start without one: StartTest) */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val signedIn = SignedIn()

    /**
     * Starts the app and puts off the update it offers, as a person does. App.onCreate initialises
     * the SDKs for a person who agreed to the privacy policy; here that is saved only after it ran.
     */
    private fun startAndPutOffTheUpdate() = run { (RuntimeEnvironment.getApplication() as App).initSDK(); Start.launch() }.also { splash ->
        assertTrue(Screen.describe(splash), Screen.waitFor { Screen.describe(splash).contains("发现新版本") })
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_update_cancel).performClick()
    }

    @Test
    fun savedSignInIsRenewedAndGoesThroughTheAdToTheMainScreen() {
        val oldToken = SpHelper.getString("token")
        SpHelper.saveValue("refresh_token", signedIn.backend.state.issueRefreshToken(signedIn.user))
        SpHelper.saveValue("socope", "app")
        val ad = startAndPutOffTheUpdate().awaitNext(AdActivity::class.java)
        assertEquals("class_main", ad.getStringExtra("class_type"))
        assertNotEquals(oldToken, SpHelper.getString("token"))
        assertSame(signedIn.user, signedIn.backend.state.userOf(SpHelper.getString("token")))
    }

    @Test
    fun anExpiredSignInGoesToTheSignInScreen() {
        SpHelper.saveValue("refresh_token", "expired")
        startAndPutOffTheUpdate().awaitNext(LoginActivity::class.java)
    }
}
