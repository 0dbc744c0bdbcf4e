package com.xs.wfm.business

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.xs.wfm.Screen
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The showing dialog that holds a view with [id], once a reply has opened it */
fun dialogWith(id: Int): Dialog {
    var found: Dialog? = null
    assertTrue("no dialog with the view", Screen.waitFor {
        found = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(id) != null }
        found != null
    })
    return found!!
}

fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()

/** Waits until [text] shows on the activity's screen */
fun Activity.waitForText(text: String) =
    assertTrue(Screen.describe(this), Screen.waitFor { Screen.describe(this).contains(text) })

/** The next activity this one starts, once a reply has started it */
fun Activity.nextStarted(): Intent {
    assertTrue("nothing started", Screen.waitFor { shadowOf(this).peekNextStartedActivity() != null })
    return shadowOf(this).nextStartedActivity
}
