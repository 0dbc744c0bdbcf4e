/*
 * Exercises the region picker as a dialog fragment over a bare FragmentActivity, with
 * RegionSelectModel as its data. It also checks the rate card screen. pickRegion taps each name in
 * turn in the dialog's ListView, waits for each level to load, and returns the four addresses the
 * listener hands back. The rate test reads five text views once the settlement mode has appeared.
 */
package com.xs.wfm.business

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.main.userinfo.MyHuilvActivity
import com.xs.wfm.ui.region.RegionSelectModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The region picker's data (RegionSelectModel) as the verification screens use it, and the settlement-rate card */
@RunWith(RobolectricTestRunner::class)
class RegionAndRateTest {
    @get:Rule
    val signedIn = SignedIn()

    /** Picks [names] level by level in a town-level picker as the address rows open it; returns what it hands back */
    private fun pickRegion(vararg names: String): List<Address?> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Stays null until the listener fires; the final wait depends on that.
        var picked: List<Address?>? = null
        val pop = SelectAddressPop().apply {
            addressModel = RegionSelectModel()
            setTown(true)
            setListener { province, city, county, town -> picked = listOf(province, city, county, town) }
        }
        pop.show(activity.supportFragmentManager, "region")
        names.forEach { name ->
            var row = -1
            assertTrue(name, Screen.waitFor {
                // The ListView is looked up again on each poll because its adapter changes at
                // every level. -1 means the name is not listed yet.
                row = list(pop)?.let { l -> (0 until l.adapter.count).firstOrNull { l.adapter.getItem(it) == name } } ?: -1
                row >= 0
            })
            // performItemClick still calls the list's item click listener with the row position,
            // even with a null view.
            list(pop)!!.performItemClick(null, row, row.toLong())
        }
        assertTrue(Screen.waitFor { picked != null })
        return picked!!
    }

    /**
     * The picker's ListView lives in its dialog's window, so it is found from the decor view. The
     * result is null while there is no dialog.
     */
    private fun list(pop: SelectAddressPop): ListView? = pop.dialog?.window?.decorView?.let { find(it) }

    /**
     * Searches depth first and returns the first ListView it meets, visiting children in index
     * order.
     */
    private fun find(view: View): ListView? = when (view) {
        is ListView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
        else -> null
    }

    @Test
    fun regionsArePickedLevelByLevelDownToTheTown() {
        assertEquals(listOf("440000", "440300", "440305", "440305007"), pickRegion("广东省", "深圳市", "南山区", "粤海街道").map { it?.code })
        // Stopping at a district still reports through the listener. The town slot comes back null
        // after 天河区.
        assertEquals(listOf("天河区", null), pickRegion("广东省", "广州市", "天河区").drop(2).map { it?.name })
    }

    @Test
    fun rateCardShowsTheOrgsStarRates() {
        val activity = Robolectric.buildActivity(MyHuilvActivity::class.java).setup().get()
        activity.waitForText("结算模式：日结")
        // The texts are compared exactly as shown, with two decimals, thousands separators, and
        // the debit-card label.
        assertEquals(listOf("0.00", "1,000,000.00", "0.38", "0.60", "借记卡  0.50"),
            listOf(R.id.moneySmall, R.id.moneyLarge, R.id.alipayAmount, R.id.xsSmallAmount, R.id.ylQrcodeDcRate).map { activity.text(it) })
    }
}
