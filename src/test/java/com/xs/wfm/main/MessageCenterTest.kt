/*
 * Checks the message center list against the backend's notices table, which tests extend or shrink
 * before or during the run. Rows are read through titles() and opened through open(row). Details
 * open from the intent the center started, and the center learns of the read through
 * receiveResult. Deletion goes through the swipe menu and a confirm dialog, and the table is
 * checked afterwards.
 */
package com.xs.wfm.main

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.main.fragment.MessageCenterActivity
import com.xs.wfm.ui.main.fragment.MessageDetailsActivity
import com.yanzhenjie.recyclerview.SwipeMenuLayout
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The message center: newest first, unread marks, details that mark a message read, paging, deleting by swipe */
@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {
    @get:Rule val signedIn = SignedIn()
    /**
     * A getter, so each use reads this test's backend table.
     */
    private val notices get() = signedIn.backend.state.table("notices")

    /**
     * Reads only the attached children, so it sees the laid-out rows and not the whole adapter.
     */
    private fun RecyclerView.titles() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.msg_title).text.toString() }

    /** Taps a row's content, where the swipe list listens for item taps */
    private fun RecyclerView.open(row: Int) = getChildAt(row).findViewById<ViewGroup>(R.id.swipe_content).getChildAt(0).performClick()

    @Test
    fun openingAMessageMarksItRead() {
        val center = open(MessageCenterActivity::class.java)
        val list = center.findViewById<RecyclerView>(R.id.rv_message)
        // Three seeded notices, newest first; the unread mark shows on the first and third.
        assertTrue(Screen.waitFor { list.childCount == 3 })
        assertEquals(listOf("系统升级通知", "开票提醒", "费率调整公告"), list.titles())
        assertEquals(listOf(true, false, true), (0..2).map { list.getChildAt(it).findViewById<View>(R.id.msg_read).isShown })
        assertEquals("2025-12-03", list.getChildAt(0).findViewById<TextView>(R.id.msg_time).text.toString())

        list.open(0)
        val request = shadowOf(center).nextStartedActivityForResult
        // The center opens details for a result with request code 101; even a cancelled result
        // makes it clear the first row's unread mark.
        assertEquals(101, request.requestCode)
        val details = open(MessageDetailsActivity::class.java, request.intent)
        assertTrue(Screen.waitFor { details.text(R.id.msg_title) == "系统升级通知" })
        assertEquals("2025-12-03 09:30:00", details.text(R.id.msg_time))
        // Opening the details marks the notice read in the backend before the center gets the
        // result.
        assertEquals("1", notices[0].getString("readType"))
        shadowOf(center).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertTrue(Screen.waitFor { !list.getChildAt(0).findViewById<View>(R.id.msg_read).isShown })
    }

    @Test
    fun pullingUpLoadsTheNextPageAndAGoneMessageSaysSo() {
        // Nine more notices make 3 + 9 = 12: the first page holds 10, and loading more adds the
        // last 2.
        for (i in 1..9) notices.add(JSONObject().put("id", "N1$i").put("type", "1").put("noticeName", "通知$i").put("readType", "1").put("startTime", "2025-10-0$i 09:00:00"))
        val center = open(MessageCenterActivity::class.java)
        val list = center.findViewById<RecyclerView>(R.id.rv_message)
        assertTrue(Screen.waitFor { list.adapter!!.itemCount == 10 })
        val refresh = center.findViewById<SmartRefreshLayout>(R.id.smart_refresh)
        refresh.autoLoadMore()
        assertTrue(Screen.waitFor { list.adapter!!.itemCount == 12 })
        // Removing the top notice after it was listed makes its details report it missing.
        notices.removeAt(0)
        list.open(0)
        open(MessageDetailsActivity::class.java, center.started())
        assertTrue(Screen.waitFor { ShadowToast.showedToast("消息不存在或已删除") })
    }

    @Test
    fun swipingOffersDeletionConfirmedOrCancelled() {
        val center = open(MessageCenterActivity::class.java)
        val list = center.findViewById<RecyclerView>(R.id.rv_message)
        assertTrue(Screen.waitFor { list.childCount == 3 })
        // Opens the row's right menu, taps its first action, then picks the confirm or the cancel
        // button of the dialog.
        fun delete(row: Int, confirm: Boolean) {
            val item = list.getChildAt(row) as SwipeMenuLayout
            item.smoothOpenRightMenu()
            item.findViewById<ViewGroup>(R.id.swipe_right).getChildAt(0).performClick()
            dialogWith(R.id.tv_right)!!.findViewById<View>(if (confirm) R.id.tv_right else R.id.tv_left).performClick()
        }
        // Cancelling leaves all three notices. Confirming removes N002, the second row, from both
        // the list and the table.
        delete(1, confirm = false)
        assertEquals(3, notices.size)
        delete(1, confirm = true)
        assertTrue(Screen.waitFor { list.titles() == listOf("系统升级通知", "费率调整公告") })
        assertTrue(notices.none { it.getString("id") == "N002" })
    }
}
