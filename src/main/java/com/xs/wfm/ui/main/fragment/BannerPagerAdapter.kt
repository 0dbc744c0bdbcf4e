/*
 * Feeds the home banner ViewPager one ImageView per page. The reported page count is very large
 * and the position wraps around the data, so the banners repeat as the user keeps scrolling.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.xs.template.ext.click
import com.xs.template.ext.showImage
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.NoticeInfoListResponseBean
import com.xs.wfm.util.JEventUtils
import com.xs.wfm.webview.WfmWebviewActivity
import org.jetbrains.anko.startActivity

/**
 * 首页轮播图：页数取 Int.MAX_VALUE 实现无限循环，第 position 页显示 data[position % size]
 */
class BannerPagerAdapter(private val activity: Activity, private val data: List<NoticeInfoListResponseBean>) : PagerAdapter() {

    override fun getCount() = Int.MAX_VALUE

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The data list must not be empty, or the modulo divides by zero. Positions wrap; for
        // example, with three items, position 7 shows item 1.
        val bean = data[position % data.size]
        val image = ImageView(activity).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        image.showImage(bean.bannerUrl)
        image.click {
            // Every tap is counted as an analytics event keyed by the banner's id, whether or not
            // the banner has a link.
            JEventUtils.onCountEvent(activity, XsConstant.JAnalyticsEvent.EVENT_HOME_CAROUSEL + bean.advertisementInfoId)
            // 没有跳转地址的轮播图只展示
            if (!bean.visitAddress.isNullOrBlank()) {
                activity.startActivity<WfmWebviewActivity>("url" to bean.visitAddress)
            }
        }
        // The view added here is also returned as the page key; isViewFromObject matches it by
        // identity and destroyItem removes it.
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
