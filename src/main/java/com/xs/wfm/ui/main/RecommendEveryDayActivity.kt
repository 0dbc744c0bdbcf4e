/*
 * Shows two recommendation lists in a two-tab pager and loads per-user QR code display settings.
 * initView reads those settings from SpHelper under keys prefixed with the stored user id. It then
 * wires the pager to the two fragments and keeps the header tabs in step with both taps and
 * swipes. When a result with request code 100 and RESULT_OK comes back, the same keys are read
 * again and the list adapters are told to redraw.
 */
package com.xs.wfm.ui.main

import android.app.Activity
import android.content.Intent
import android.graphics.Typeface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import kotlinx.android.synthetic.main.activity_recommend_everyday.*

class RecommendEveryDayActivity: UenLoadingActivity() {

    override fun bindLayout(): Int {
        return R.layout.activity_recommend_everyday
    }

    // QR display settings. initView and onActivityResult fill them with the same keys and
    // defaults, so a change to one load must be mirrored in the other.
    var showQRCode = true
    var qRCodePosition = XsConstant.RecommendEveryDay.QRCODE_POSITION_RIGHT
    var firstLineTxtBelowQr = ""
    var secondLineTxtBelowQr = ""

    val shanghuFragment = RecommendShanghuFragment()
    val fuWuShangFragment = RecommendFuWuShangFragment()

    // List order fixes the pager index: shanghuFragment is page 0 (left tab) and fuWuShangFragment
    // is page 1 (right tab).
    private val fragments = listOf<Fragment>(shanghuFragment, fuWuShangFragment)

    // Only restyles the header. The chosen tab gets a bold title and a visible underline, and the
    // other gets a normal title and an INVISIBLE line that still keeps its space, so the layout
    // does not shift. Callers move the pager themselves.
    private fun selectLeftOrRight(isLeft: Boolean) {
        if (isLeft) {
            leftTitle.typeface = Typeface.DEFAULT_BOLD
            leftLine.visibility = View.VISIBLE
            rightTitle.typeface = Typeface.DEFAULT
            rightLine.visibility = View.INVISIBLE
        } else {
            leftTitle.typeface = Typeface.DEFAULT
            leftLine.visibility = View.INVISIBLE
            rightTitle.typeface = Typeface.DEFAULT_BOLD
            rightLine.visibility = View.VISIBLE
        }
    }


    override fun initView() {
        hideTitle()

        iv_left_common_titlee.click {
            finish()
        }

        recommendhistory.hide()
        recommendhistory.click {
            val intent = Intent()
            intent.setClass(this, HistoryMaterialActivity::class.java)
            startActivity(intent)
        }

        // Each setting key is the user id followed by a fixed suffix, so settings are stored apart
        // for each user.
        val userId = SpHelper.getString("KEY_USERID", "")

        showQRCode = SpHelper.getBoolean(userId + "RecommendEveryDay_KEY_SHOW_QRCODE_", true)
        qRCodePosition = SpHelper.getInt(userId + "RecommendEveryDay_KEY_QRCODE_POSITION_", XsConstant.RecommendEveryDay.QRCODE_POSITION_RIGHT)
        firstLineTxtBelowQr = SpHelper.getString(
            userId + "RecommendEveryDay_KEY_FIRSTLINE_TXT_",
            "扫一扫"
        )
        secondLineTxtBelowQr = SpHelper.getString(
            userId + "RecommendEveryDay_KEY_SECONDLINE_TXT_",
            "了解更多"
        )

        viewPager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getCount() = fragments.size
            override fun getItem(position: Int) = fragments[position]
        }
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Keeps the header in step when the user swipes. Any page other than 0 highlights the
            // right tab.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    selectLeftOrRight(true)
                } else {
                    selectLeftOrRight(false)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        leftLayout.click {
            selectLeftOrRight(true)
            viewPager.currentItem = 0
        }

        rightLayout.click {
            selectLeftOrRight(false)
            viewPager.currentItem = 1
        }

        // Runs after the listeners are set, so the first screen shows the left tab highlighted on
        // page 0.
        leftLayout.performClick()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only this request code with a positive result triggers the reload. Any other result
        // leaves the fields as they were.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {

            val userId = SpHelper.getString("KEY_USERID", "")

            showQRCode = SpHelper.getBoolean(userId + "RecommendEveryDay_KEY_SHOW_QRCODE_", true)
            qRCodePosition = SpHelper.getInt(userId + "RecommendEveryDay_KEY_QRCODE_POSITION_", XsConstant.RecommendEveryDay.QRCODE_POSITION_RIGHT)
            firstLineTxtBelowQr = SpHelper.getString(
                userId + "RecommendEveryDay_KEY_FIRSTLINE_TXT_",
                "扫一扫"
            )
            secondLineTxtBelowQr = SpHelper.getString(
                userId + "RecommendEveryDay_KEY_SECONDLINE_TXT_",
                "了解更多"
            )

            // Refreshes both lists the pager shows (after a recreation those are the restored
            // fragments, not shanghuFragment and fuWuShangFragment) so they pick up the reloaded
            // settings. A fragment whose adapter is still null is skipped.
            supportFragmentManager.fragments.forEach { (it as? RecommendShanghuFragment)?.adapter?.notifyDataSetChanged() }

        }
    }

}
