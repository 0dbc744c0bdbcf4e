/*
 * ViewPager that takes its height from its content so it can sit inside a ScrollView. Pages
 * register their root views by position. Every page change requests a new layout so that onMeasure
 * measures again against the newly current page.
 */
package com.xs.wfm.ui.agent.verify

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * 放在 ScrollView 里的 ViewPager：高度取当前页的高度（各页内容高度不同）。
 * 页面通过 setObjectForPosition 登记自己的根视图；当前页没有登记时取各子视图中最高的。
 */
class ViewPagerForScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    private val pages = HashMap<Int, View>()

    init {
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Height depends on currentItem, so a newly selected page needs a fresh measure
                // pass.
                requestLayout()
            }
        })
    }

    /** 登记第 position 页的根视图，view 为 null 时取消登记 */
    fun setObjectForPosition(view: View?, position: Int) {
        if (view == null) pages.remove(position) else pages[position] = view
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children are measured with an unspecified height so each reports its full content
        // height.
        val unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        val views = pages[currentItem]?.let { listOf(it) } ?: (0 until childCount).map { getChildAt(it) }
        val height = views.maxOfOrNull { it.measure(widthMeasureSpec, unspecified); it.measuredHeight } ?: 0
        // A result of 0 (no children, or empty content) falls back to the parent's spec; otherwise
        // the height is fixed exactly, e.g. a page measuring 800px gives EXACTLY 800.
        super.onMeasure(widthMeasureSpec, if (height > 0) MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY) else heightMeasureSpec)
    }
}
