/*
 * Checks the bill screen's list against the seeded bill records, reading the whole RecyclerView as
 * one string of its texts joined by "|". Comparing that one string asserts order and grouping at
 * once. Month headers carry the month's spending and income totals, and each record row shows its
 * type, time and signed amount. The tests cover the first page, filtering through the trade-type
 * dialog, and paging where one month's records span two pages.
 */
package com.xs.wfm.business

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.bill.BillActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Bill list: records grouped by month with the month's totals, filtered by trade type */
@RunWith(RobolectricTestRunner::class)
class BillTest {
    @get:Rule
    val signedIn = SignedIn()

    /**
     * Joins the list's texts in view order; because one string is compared, a failure shows the
     * whole list at once.
     */
    private fun rows(activity: BillActivity): String =
        Screen.texts(activity.findViewById<RecyclerView>(R.id.rv_bill)).joinToString("|")

    @Test
    fun billsShowByMonthWithTheMonthsTotals() {
        val activity = Robolectric.buildActivity(BillActivity::class.java).setup().get()
        assertTrue(Screen.waitFor { rows(activity).contains("2024-05") })
        // Only the text up to May's first record is compared. June's income of 556.80 is 356.80 +
        // 200.00, and its spending of 300.00 is the single withdrawal.
        assertEquals(
            "2024-06|支出 300.00|收入 556.80|分润|2024-06-18 10:21:05|+356.80|奖励|2024-06-10 16:02:44|+200.00" +
                "|提现|2024-06-05 09:15:30|-300.00|2024-05|支出 500.00|收入 1697.90",
            rows(activity).substringBefore("|分润|2024-05-28")
        )
    }

    @Test
    fun choosingATradeTypeShowsOnlyItsRecords() {
        val activity = Robolectric.buildActivity(BillActivity::class.java).setup().get()
        assertTrue(Screen.waitFor { rows(activity).contains("2024-05") })
        activity.findViewById<View>(R.id.tv_all_type).performClick()
        val chips = dialogWith(R.id.rv_trading_type).findViewById<RecyclerView>(R.id.rv_trading_type)
        // The dialog's chip list fills after it opens, so the test waits for all four chips before
        // looking among them for 提现.
        assertTrue(Screen.waitFor { chips.childCount == 4 })
        (0 until chips.childCount).map { chips.getChildAt(it) }.first { Screen.texts(it) == listOf("提现") }.performClick()

        assertTrue(Screen.waitFor { !rows(activity).contains("分润") && rows(activity).contains("2024-05") })
        assertEquals("提现", activity.text(R.id.tv_all_type))
        // With the filter on, the month totals count only the shown records. Income drops to 0.00,
        // and spending keeps only the withdrawals, 300.00 and 500.00.
        assertEquals(
            "2024-06|支出 300.00|收入 0.00|提现|2024-06-05 09:15:30|-300.00|2024-05|支出 500.00|收入 0.00|提现|2024-05-15 14:05:51|-500.00",
            rows(activity)
        )
        assertFalse(activity.findViewById<View>(R.id.ll_bill_empty).isShown)
    }

    @Test
    fun loadingMoreAtTheEndKeepsTheMonthOnItsFirstRow() {
        // Seven May records on page 1, taller than the screen; the eighth comes with page 2
        repeat(5) {
            // tradeTime is built from the loop index 0 to 4, so the five records fall on
            // 2024-05-20 through 2024-05-24.
            signedIn.backend.state.table("bills").add(JSONObject().put("orgId", "2001").put("tradeTime", "2024-05-2$it 10:00:00")
                .put("tradeType", "01").put("direction", "0").put("tradeAmount", "1.00"))
        }
        val activity = Robolectric.buildActivity(BillActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_bill)
        // Page one holds records of two months yet gives two items, so an item here is not a
        // single record. The third item, after loading more, must show no month header of its own,
        // as the last check requires.
        assertTrue(Screen.waitFor { list.adapter!!.itemCount == 2 })
        list.scrollBy(0, 100_000)
        activity.findViewById<SmartRefreshLayout>(R.id.smart_refresh).autoLoadMore() // the pull up at the end
        assertTrue(Screen.waitFor { list.adapter!!.itemCount == 3 })
        // Scrolling back to the top brings the headers back into view, because Screen.texts can
        // only read rows the RecyclerView has laid out.
        list.scrollBy(0, -100_000)
        assertEquals(listOf("2024-06", "2024-05"), Screen.texts(list).filter { it.matches(Regex("\\d{4}-\\d{2}")) })
    }
}
