package com.xs.wfm.main

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.wfm.R
import com.xs.wfm.Screen
import com.xs.wfm.SignedIn
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.main.fragment.HuodongContentFragment
import java.time.LocalDate
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The activities tab: this year's activity income and the activities by whether the agent joined them (a tall screen shows every row) */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class ActivitiesTest {
    @get:Rule val signedIn = SignedIn()

    @Test
    fun activitiesTabSumsThisYearsRewardsAndListsActivitiesByJoinState() {
        val year = LocalDate.now().year
        for ((month, amount) in listOf("01" to "100.00", "02" to "23.45")) {
            signedIn.backend.state.table("activityRewards").add(JSONObject().put("orgId", "2001").put("actDate", "$year-$month").put("profitAmount", amount))
        }
        val main = Robolectric.buildActivity(MainCoreActivity::class.java).setup().get()
        main.findViewById<View>(R.id.ll_huodong_main).performClick()
        assertTrue(Screen.waitFor { main.findViewById<TextView>(R.id.huodongIncomeTv).text.toString() == "¥123.45" })
        assertEquals("${year}年", main.findViewById<TextView>(R.id.huodongYearTv).text.toString())
        assertTrue(main.findViewById<View>(R.id.huodongViewPager).isShown)

        val pages = main.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<HuodongContentFragment>()
        fun list(type: Int) = pages.first { it.type == type }.requireView().findViewById<RecyclerView>(R.id.list)
        fun names(type: Int) = list(type).let { rv -> (0 until rv.childCount).mapNotNull { rv.getChildAt(it).findViewById<TextView>(R.id.huodongNameTv)?.text?.toString() } }
        assertTrue(Screen.waitFor { names(2).isNotEmpty() })
        assertEquals(listOf("新户开通奖励", "服务商晋升计划"), names(0))
        assertEquals(listOf("服务商晋升计划"), names(1))
        assertEquals(listOf("新户开通奖励"), names(2))

        main.findViewById<View>(R.id.alreadyCanjiaLayout).performClick()
        assertEquals(2, main.findViewById<androidx.viewpager.widget.ViewPager>(R.id.huodongContentList).currentItem)
        list(2).getChildAt(0).performClick()
        assertTrue(shadowOf(main).nextStartedActivity.getStringExtra("url")!!.endsWith("/activeOpenAccountDetail?acId=H01&acType=01"))
        list(1).getChildAt(0).performClick()
        assertEquals(null, shadowOf(main).nextStartedActivity)
    }
}
