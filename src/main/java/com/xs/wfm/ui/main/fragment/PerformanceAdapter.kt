/*
 * Feeds a ViewPager a fixed pair of performance pages. getCount returns 2. For each position,
 * getItem checks the role and picks a fragment. Position 0 maps to DATA_TRADE_AMOUNT or index 0,
 * and position 1 maps to DATA_INCOME or index 1.
 */
package com.xs.wfm.ui.main.fragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.xs.wfm.util.isSalesmanRole

/**
 * Two pages; the user's role picks AchievementItemPagerFragmentV2 (salesman) or AchievementItemPagerFragment for both.
 */
class PerformanceAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    /**
     * FragmentPagerAdapter calls this only when no fragment for that position is already attached
     * to the FragmentManager.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> {
                // The role is checked again each time a page is built, not once per adapter.
                if (isSalesmanRole()) {
                    AchievementItemPagerFragmentV2.newInstance(AchievementItemPagerFragmentV2.DATA_TRADE_AMOUNT)
                } else {
                    AchievementItemPagerFragment.newInstance(0)
                }
            }
            1 -> {
                if (isSalesmanRole()) {
                    AchievementItemPagerFragmentV2.newInstance(AchievementItemPagerFragmentV2.DATA_INCOME)
                } else {
                    AchievementItemPagerFragment.newInstance(1)
                }
            }
            else -> throw RuntimeException("fragment position error!")
        }
    }

    /**
     * This count keeps the pager within 0..1, so the else branch above never runs in normal
     * paging.
     */
    override fun getCount() = 2
}
