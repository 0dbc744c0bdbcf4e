package com.xs.wfm.main

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.main.fragment.MessageCenterActivity
import com.xs.wfm.ui.main.fragment.MessageDetailsActivity
import com.yanzhenjie.recyclerview.SwipeMenuLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The message center: newest first, unread marks, details that mark a message read, deleting by swipe */
@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {
    @get:Rule val signedIn = SignedIn()
    private val notices get() = signedIn.backend.state.table("notices")

    private fun open() = Robolectric.buildActivity(MessageCenterActivity::class.java).setup().get()

    private fun RecyclerView.row(i: Int) = getChildAt(i)

    private fun RecyclerView.titles() = (0 until childCount).map { row(it).findViewById<TextView>(R.id.msg_title).text.toString() }

    @Test
    fun openingAMessageShowsItAndMarksItReadInTheList() {
        val center = open()
        val list = center.findViewById<RecyclerView>(R.id.rv_message)
        assertTrue(Screen.waitFor { list.childCount == 3 })
        assertEquals(listOf("系统升级通知", "开票提醒", "费率调整公告"), list.titles())
        assertEquals(listOf(true, false, true), (0..2).map { list.row(it).findViewById<View>(R.id.msg_read).isShown })
        assertEquals("2025-12-03", list.row(0).findViewById<TextView>(R.id.msg_time).text.toString())

        list.row(0).findViewById<android.view.ViewGroup>(R.id.swipe_content).getChildAt(0).performClick()
        val intent = shadowOf(center).nextStartedActivityForResult
        assertEquals(101, intent.requestCode)
        val details = Robolectric.buildActivity(MessageDetailsActivity::class.java, intent.intent).setup().get()
        assertTrue(Screen.waitFor { details.findViewById<TextView>(R.id.msg_title).text.toString() == "系统升级通知" })
        assertEquals("2025-12-03 09:30:00", details.findViewById<TextView>(R.id.msg_time).text.toString())
        assertEquals("1", notices.first { it.getString("id") == "N001" }.getString("readType"))

        shadowOf(center).receiveResult(intent.intent, Activity.RESULT_CANCELED, null)
        assertTrue(Screen.waitFor { !list.row(0).findViewById<View>(R.id.msg_read).isShown })
    }

    @Test
    fun swipingAMessageOffersDeletionWhichIsConfirmedOrCancelled() {
        val center = open()
        val list = center.findViewById<RecyclerView>(R.id.rv_message)
        assertTrue(Screen.waitFor { list.childCount == 3 })
        fun delete(row: Int, confirm: Boolean) {
            (list.row(row) as SwipeMenuLayout).smoothOpenRightMenu()
            Screen.texts(list.row(row)).let { assertTrue(it.toString(), "删除" in it) }
            (list.row(row).findViewTextOf("删除").parent as View).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(if (confirm) R.id.tv_right else R.id.tv_left).performClick()
        }
        delete(1, confirm = false)
        assertEquals(3, notices.size)
        delete(1, confirm = true)
        assertTrue(Screen.waitFor { list.titles() == listOf("系统升级通知", "费率调整公告") })
        assertTrue(notices.none { it.getString("id") == "N002" })
    }

    private fun View.findViewTextOf(text: String): View = if (this is TextView && this.text.toString() == text) this
        else (this as android.view.ViewGroup).let { g -> (0 until g.childCount).firstNotNullOf { runCatching { g.getChildAt(it).findViewTextOf(text) }.getOrNull() } }
}
