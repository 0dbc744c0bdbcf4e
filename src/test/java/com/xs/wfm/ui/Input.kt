package com.xs.wfm.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import com.xs.wfm.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What a person does on a screen: types into a field, taps a view, reads a toast, follows to the next screen */
fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

/** The app's click() ignores a second tap on the same view within 500 ms, as a person's double tap */
fun tapAgainLater() = Thread.sleep(500)

fun awaitToast(text: String) =
    assertTrue(ShadowToast.getTextOfLatestToast(), Screen.waitFor { ShadowToast.getTextOfLatestToast() == text })

/** The screen this one starts next (after the backend's replies), which must be [type] */
fun Activity.awaitNext(type: Class<out Activity>): Intent {
    assertTrue(Screen.waitFor { shadowOf(this).peekNextStartedActivity() != null })
    return shadowOf(this).nextStartedActivity.also { assertEquals(type.name, it.component!!.className) }
}
