package com.xs.wfm

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** What a person sees: the activity on top, its visible texts, and the dialogs showing over it */
object Screen {
    fun describe(activity: Activity): String = buildString {
        append("Activity: ").append(activity.javaClass.name).append('\n')
        texts(activity.window.decorView).forEach { append("  ").append(it).append('\n') }
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { dialog ->
            append("Dialog:\n")
            texts(dialog.window!!.decorView).forEach { append("  ").append(it).append('\n') }
        }
    }

    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is EditText -> listOf("[${view.text.ifEmpty { view.hint ?: "" }}]")
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    /** Runs the main looper until [done] or [timeout] ms have passed (network replies arrive on other threads) */
    fun waitFor(timeout: Long = 30_000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeout
        while (!done() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        return done()
    }
}
