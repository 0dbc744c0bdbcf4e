package com.xs.wfm

import android.app.Activity
import org.robolectric.RuntimeEnvironment
import backend.Backend
import com.xs.template.net.RetrofitManager
import com.xs.wfm.base.App
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The start (README): the backend stand-in starts and the app, under its own App, is pointed at it;
 * the manifest's launcher activity opens and what its screen shows is printed. Run on its own with
 * `mvn -B -q test -Dtest=Start`; the test run leaves it out (its name is not a test's).
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun start() {
        val backend = Backend().apply { start() }
        try {
            RetrofitManager.get().init(backend.httpConfig())
            println(Screen.describe(launch()))
        } finally {
            backend.shutdown()
        }
    }

    companion object {
        /** Opens the manifest's launcher activity and lets it settle */
        fun launch(): Activity {
            val app = RuntimeEnvironment.getApplication() as App
            val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            Screen.waitFor(1_000) { false }
            return activity
        }
    }
}
