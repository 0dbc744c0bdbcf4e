/*
 * Tests the bank branch picker as it is started with a parent bank number. It loads that bank's
 * branches page by page, 20 rows in the first page, and loads more when scrolled to the end. It
 * filters by typed text after a 300 ms pause, highlights the match and returns the tapped branch
 * as its result. Helpers read the laid-out rows, type a search and advance the main looper past
 * the pause, wait for an exact count of branch requests, and hold the backend's request lock so
 * replies wait. The last three tests use these to check overlapping scrolls and searches.
 */
package com.xs.wfm.ui.common

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.UenApp
import com.xs.template.base.BaseAdapter
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.bean.BranchBankRowsResponse
import com.xs.wfm.ui.type
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The branch picker as the merchant screens start it (for result, with the chosen bank's number) */
@RunWith(RobolectricTestRunner::class)
class ChooseBankBranchActivityTest {
    @get:Rule
    val signedIn = SignedIn()
    /**
     * Passed to the picker and also used to filter the backend's branch table, so the test knows
     * exactly which rows should be listed.
     */
    private val icbc = "102100099996"

    private fun open() = Robolectric.buildActivity(
        ChooseBankBranchActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), ChooseBankBranchActivity::class.java).putExtra("parentBankNo", icbc)
    ).setup().get()

    private val ChooseBankBranchActivity.list get() = findViewById<RecyclerView>(R.id.rv_choose_bank)

    /**
     * Reads only rows currently laid out as children, not the adapter's data, so it reflects what
     * is on screen.
     */
    private fun ChooseBankBranchActivity.names() = (0 until list.childCount).map {
        list.getChildAt(it).findViewById<TextView>(R.id.tv_item_bank_choose).text
    }

    /** Types a search and lets the 300 ms pause after typing pass */
    private fun ChooseBankBranchActivity.search(text: String) {
        type(R.id.et_bank_choose, text)
        // The search is sent only when these 300 ms pass; without advancing the looper the list
        // would keep its previous rows.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS)
    }

    /** Waits until the backend has been asked for [n] branch pages in all and the app has handled every reply */
    private fun answered(n: Int) = Screen.waitFor {
        // Counts only branch requests and needs exact equality, so an extra or repeated request
        // keeps the wait from succeeding.
        signedIn.backend.served.count { it == "bank/branch" } == n && UenApp.getUrlStack().isEmpty()
    }

    /** Runs [steps] with the backend holding its answers until they are done (it notes each request under this lock) */
    private fun <T> backendWaits(steps: () -> T): T = synchronized(signedIn.backend.served) { steps() }

    @Test
    fun scrollingLoadsTheNextPageAndATapReturnsTheBranch() {
        val picker = open()
        val branches = signedIn.backend.state.table("branchBanks").filter { it.getString("parentBankNo") == icbc }
        assertTrue(Screen.waitFor { picker.list.adapter!!.itemCount == 20 })
        // Row 19 is the last of the first page; reaching it loads the next page, and the test
        // expects that load to bring in every branch of this bank.
        picker.list.scrollToPosition(19)
        assertTrue(Screen.waitFor { picker.list.adapter!!.itemCount == branches.size })
        picker.list.scrollToPosition(branches.size - 1)
        assertTrue(Screen.waitFor { picker.names().lastOrNull()?.toString() == branches.last().getString("bankName") })

        // After scrolling to the end, the last laid-out child is the last branch.
        val chosen = picker.list.getChildAt(picker.list.childCount - 1)
        chosen.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        val result = shadowOf(picker).resultIntent
        assertEquals(branches.last().getString("bankName"), result.getStringExtra("bankBranchName"))
        // The result carries the branch's bankName as bankBranchName and its bankBranchNo as
        // bankBranch.
        assertEquals(branches.last().getString("bankBranchNo"), result.getStringExtra("bankBranch"))
        assertTrue(picker.isFinishing)
    }

    @Test
    fun searchKeepsToTheBankHighlightsTheMatchAndShowsEmptyWhenNone() {
        val picker = open()
        assertTrue(Screen.waitFor { picker.list.adapter!!.itemCount == 20 })
        picker.search("滨江")
        // Both the adapter and the laid-out rows must drop to one, so no rows from the first page
        // remain.
        assertTrue(Screen.waitFor { picker.list.adapter!!.itemCount == 1 && picker.names().size == 1 })
        val name = picker.names().single() as Spanned
        assertEquals("中国工商银行杭州滨江支行", name.toString())
        // Exactly one colour span, covering only the searched text and using the given ARGB
        // colour.
        val span = name.getSpans(0, name.length, ForegroundColorSpan::class.java).single()
        assertEquals("滨江", name.substring(name.getSpanStart(span), name.getSpanEnd(span)))
        assertEquals(0xFF1E7CFB.toInt(), span.foregroundColor)

        picker.search("不存在")
        // No match shows the empty image and hides the list.
        assertTrue(Screen.waitFor { picker.findViewById<View>(R.id.iv_empty_bank_choose).isShown })
        assertFalse(picker.list.isShown)
    }

    @Test
    fun scrollingOnWhileTheNextPageIsComingAsksForItOnce() {
        val branches = signedIn.backend.state.table("branchBanks")
        // Forty more branches make the bank span more than two pages, so after one extra load the
        // list should hold exactly the first 40, in backend order.
        repeat(40) {
            branches.add(JSONObject().put("parentBankNo", icbc).put("bankName", "中国工商银行宁波第${it + 1}支行").put("bankBranchNo", "1023320${it + 10}"))
        }
        val picker = open()
        assertTrue(answered(1))
        // Both scrolls happen while the next page's reply is held, so the list reaches its end
        // twice before the first load finishes.
        backendWaits {
            picker.list.scrollBy(0, 100_000)
            picker.list.scrollBy(0, -10)
        }
        assertTrue(Screen.waitFor { picker.list.adapter!!.itemCount >= 40 && UenApp.getUrlStack().isEmpty() })
        val listed = (picker.list.adapter as BaseAdapter<*>).data.map { (it as BranchBankRowsResponse).bankName }
        // Comparing every name in order catches a page appended twice or skipped.
        assertEquals(branches.filter { it.getString("parentBankNo") == icbc }.take(40).map { it.getString("bankName") }, listed)
    }

    @Test
    fun scrollingRightAfterANewSearchStillLoadsItsNextPage() {
        val picker = open()
        assertTrue(answered(1))
        picker.search("杭州") // 22 branches
        assertTrue(answered(2))
        picker.list.scrollBy(0, 100_000) // at the end within 500 ms of the search: too soon to page
        // Real time has to pass the 500 ms window; the small scroll back then lets the picker
        // check the list end again.
        Thread.sleep(600)
        picker.list.scrollBy(0, -10)
        // 22 rows means the search's second page loaded after its first 20.
        assertTrue(Screen.waitFor { picker.list.adapter!!.itemCount == 22 })
    }

    @Test
    fun aSearchTypedWhileTheListIsComingListsOnlyItsOwnBranches() {
        // The search is typed while the first load's reply is held, so that reply arrives after
        // the search has started.
        val picker = backendWaits { open().apply { search("滨江") } }
        assertTrue(answered(2))
        // Only the search's single match is listed; the first load's 20 rows were not kept.
        assertEquals(1, picker.list.adapter!!.itemCount)
    }
}
