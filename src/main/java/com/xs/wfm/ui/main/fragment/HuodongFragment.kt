/*
 * Shows an activities screen with a banner pager, a year picker with that year's reward income,
 * and three tabs (all, to join, joined), each backed by a page of a content ViewPager. initView
 * builds the three content fragments and the view model, then loads the banner, sets up the year
 * picker, wires the tab headers and attaches the content pager, in that order. The selected tab
 * index is shared by header clicks, page swipes and the EventBus handler, all of which go through
 * afterCanjiaLayoutClicked. The index is also saved with the instance state and read back in
 * onCreate.
 */
package com.xs.wfm.ui.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.xs.template.base.BaseFragment
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.takeColor
import com.xs.template.utils.AmountUtil
import com.xs.wfm.R
import com.xs.wfm.base.App
import com.xs.wfm.bean.HuoDongEntered
import com.xs.wfm.bean.QueryRotationChartResponseBean
import java.util.ArrayList
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_main_huodong.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HuodongFragment : BaseFragment() {

    private lateinit var viewModel: HuodongViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_huodong
    }

    private val huodongContentFragments = ArrayList<HuodongContentFragment>()

    /**
     * Selected tab, 0 to 2, matching the position in huodongContentFragments and in the content
     * pager. It defaults to 0 when nothing was saved.
     */
    var canjiaCelectedIndex = 0

    /**
     * Offset into options1Items; the chosen year is options1Items[0] + index. For example, if the
     * current year is Y the items are [Y-1, Y], and index 1 gives Y.
     */
    private var yearSelectedIndex = 0

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("canjiaCelectedIndex", canjiaCelectedIndex)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Bundle.getInt returns 0 when the key is absent, which selects the "all" tab.
        savedInstanceState?.let {
            canjiaCelectedIndex = it.getInt("canjiaCelectedIndex")
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView(view: View) {
        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this)
        // The order these are added fixes the tab mapping: 0 is all, 1 is to join, 2 is joined.
        val huodongContentFragment0 = HuodongContentFragment()
        huodongContentFragment0.init(HuodongContentFragment.TYPE_ALL)
        val huodongContentFragment1 = HuodongContentFragment()
        huodongContentFragment1.init(HuodongContentFragment.TYPE_TO_CANJIA)
        val huodongContentFragment2 = HuodongContentFragment()
        huodongContentFragment2.init(HuodongContentFragment.TYPE_YI_CANJIA)
        huodongContentFragments.add(huodongContentFragment0)
        huodongContentFragments.add(huodongContentFragment1)
        huodongContentFragments.add(huodongContentFragment2)
        // getBanner and getIncomeAndYear use viewModel, so it must be assigned before those calls
        // below.
        activity?.let { activity ->
            viewModel = ViewModelProvider.AndroidViewModelFactory(activity.application)
                .create(HuodongViewModel::class.java)
        }
        getBanner()
        initIncomeAndYear()
        initCanjiaStatusLayout()
        initContentList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun huoDongEntered(event: HuoDongEntered) {
        // Clicking the "all" header runs the tab-0 listener set in initCanjiaStatusLayout, which
        // switches to the first page.
        requireView().findViewById<RelativeLayout>(R.id.allHuodongLayout).performClick()
    }

    private fun getBanner() {
        viewModel.queryRotationChart {
            // A null or empty list hides the banner pager; otherwise it is shown and given an
            // adapter for the list.
            if (it == null || it.isEmpty()) {
                requireView().findViewById<ViewPager>(R.id.huodongViewPager).hide()
            } else {
                requireView().findViewById<ViewPager>(R.id.huodongViewPager).show()
                initBannerImg(it)
            }
        }
    }

    /**
     * 设置活动轮播图
     */
    private fun initBannerImg(data: List<QueryRotationChartResponseBean>) {
        requireView().findViewById<ViewPager>(R.id.huodongViewPager).adapter = HuodongPagerAdapter(
            activity, data
        )
    }

    private fun initIncomeAndYear() {
        val year = Calendar.getInstance().get(Calendar.YEAR)
        // i runs 1 then 0, so the list holds the previous year, then the current year, in
        // ascending order.
        for (i in 1 downTo 0) {
            options1Items.add(year - i)
        }

        pvCustomOptions =
            OptionsPickerBuilder(activity, OnOptionsSelectListener { options1, option2, options3, v ->
                //返回的分别是三个级别的选中位置
                yearSelectedIndex = options1
                getIncomeAndYear(yearSelectedIndex)
            }).setCancelText("取消")//取消按钮文字
                .setSubmitText("确定")//确认按钮文字
                .setCancelColor(App.instance.takeColor(R.color.c464646))
                .setSubmitColor(App.instance.takeColor(R.color.cAgreeButton)).build()

        pvCustomOptions?.setPicker(options1Items)

        requireView().findViewById<LinearLayout>(R.id.chooseYearLayout).click {
            // Preselects the current year each time the picker opens so it matches the label.
            pvCustomOptions?.setSelectOptions(yearSelectedIndex)
            pvCustomOptions?.show()
        }

        // Starts on the last entry, which is the current year.
        yearSelectedIndex = options1Items.size - 1
        getIncomeAndYear(yearSelectedIndex)
    }

    private var pvCustomOptions: OptionsPickerView<Int>? = null

    /**
     * 获取年份和收益(活动)
     */
    private fun getIncomeAndYear(yearIndex: Int) {
        // Assumes options1Items holds consecutive years starting at options1Items[0].
        requireView().findViewById<TextView>(R.id.huodongYearTv).text =
            (options1Items[0] + yearIndex).toString() + "年"
        viewModel.selectAllActivityReward(
            options1Items[0] + yearIndex,
            {
                // The response is applied only if it is for the year still selected, so a late
                // reply for an earlier selection cannot overwrite the label for a newer one. The
                // error callback leaves the income text unchanged.
                if (it != null && it.year == options1Items[0] + yearSelectedIndex) {
                    requireView().findViewById<TextView>(R.id.huodongIncomeTv).text =
                        "¥" + AmountUtil.formatAmountWithComma(it.profitAmountMonth)
                }
            },
            {
            })
    }

    private val options1Items = ArrayList<Int>()

    private fun initCanjiaStatusLayout() {

        allHuodongLayout.click {
            afterCanjiaLayoutClicked(0)
        }

        toCanjiaLayout.click {
            afterCanjiaLayoutClicked(1)
        }

        alreadyCanjiaLayout.click {
            afterCanjiaLayoutClicked(2)
        }

        // Applies the saved or default selection to the headers and the pager.
        afterCanjiaLayoutClicked(canjiaCelectedIndex)
    }

    private fun initContentList() {
        // A limit equal to the page count keeps all three content fragments alive while switching
        // tabs.
        huodongContentList.offscreenPageLimit = huodongContentFragments.size
        huodongContentList.adapter = PagerAdapter(childFragmentManager)
        huodongContentList.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the header highlight in step with swipes; the setCurrentItem call inside
                // targets the page already shown.
                afterCanjiaLayoutClicked(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Returns the prebuilt instances by position instead of creating fragments on demand.
     */
    inner class PagerAdapter(fm: FragmentManager) :
        FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return huodongContentFragments[position]
        }

        override fun getCount(): Int {
            return huodongContentFragments.size
        }
    }

    private fun afterCanjiaLayoutClicked(index: Int) {
        // All underlines are cleared first, so only the selected tab's underline stays visible. An
        // index outside 0 to 2 leaves every underline hidden and the labels unchanged, but it is
        // still stored and passed to the pager.
        allHuodongLine.visibility = View.INVISIBLE
        toCanjiaLine.visibility = View.INVISIBLE
        alreadyCanjiaLine.visibility = View.INVISIBLE
        if (index == 0) {
            allHuodongLine.visibility = View.VISIBLE
            showOrHideBoldTv(allHuodongTv, allHuodongBoldTv, true)
            showOrHideBoldTv(toCanjiaTv, toCanjiaBoldTv, false)
            showOrHideBoldTv(alreadyCanjiaTv, alreadyCanjiaBoldTv, false)
        } else if (index == 1) {
            toCanjiaLine.visibility = View.VISIBLE
            showOrHideBoldTv(allHuodongTv, allHuodongBoldTv, false)
            showOrHideBoldTv(toCanjiaTv, toCanjiaBoldTv, true)
            showOrHideBoldTv(alreadyCanjiaTv, alreadyCanjiaBoldTv, false)
        } else if (index == 2) {
            alreadyCanjiaLine.visibility = View.VISIBLE
            showOrHideBoldTv(allHuodongTv, allHuodongBoldTv, false)
            showOrHideBoldTv(toCanjiaTv, toCanjiaBoldTv, false)
            showOrHideBoldTv(alreadyCanjiaTv, alreadyCanjiaBoldTv, true)
        }
        canjiaCelectedIndex = index
        huodongContentList.setCurrentItem(index, false)
    }

    /**
     * Each label has a regular and a bold TextView, and one is swapped for the other. INVISIBLE,
     * not GONE, keeps the hidden view's space so the header layout does not shift.
     */
    private fun showOrHideBoldTv(commonTv: TextView, boldTv: TextView, isBold: Boolean) {
        if (isBold) {
            commonTv.visibility = View.INVISIBLE
            boldTv.visibility = View.VISIBLE
        } else {
            commonTv.visibility = View.VISIBLE
            boldTv.visibility = View.INVISIBLE
        }
    }
}
