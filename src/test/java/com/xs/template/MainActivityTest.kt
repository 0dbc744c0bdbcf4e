/*
 * A Robolectric test against the backend from WithBackend. It opens MainActivity and checks that
 * tvContent's parent is the first child of the base layout's content frame. It then taps tvContent
 * and waits for the version reply to appear.
 */
package com.xs.template

import android.widget.FrameLayout
import com.xs.wfm.WithBackend
import kotlinx.android.synthetic.main.activity_main.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The base library's sample screen: a tap asks the backend for the version and shows the reply */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val app = WithBackend()
    private val backend get() = app.backend

    @Test
    fun tapShowsTheVersionReply() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(activity.tvContent.parent, activity.findViewById<FrameLayout>(R.id.fl_content_base_ui).getChildAt(0))

        activity.tvContent.performClick()
        val deadline = System.currentTimeMillis() + 10_000
        // The reply arrives on another thread, so the main looper is drained every 20 ms until the
        // text starts with VersionInfo or 10 s have passed.
        while (!activity.tvContent.text.startsWith("VersionInfo") && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        val shown = activity.tvContent.text.toString()
        // shown doubles as the failure message. The expected phoneVersion is read from the
        // backend's own version data.
        assertTrue(shown, shown.contains("phoneVersion=${backend.state.version.getString("phoneVersion")}"))
    }
}
