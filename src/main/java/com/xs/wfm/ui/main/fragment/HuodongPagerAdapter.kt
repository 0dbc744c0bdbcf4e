/*
 * Feeds the activity-page carousel one ImageView per item, with no wrap-around. Tapping an image
 * opens its url in the web view when the url is not blank.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.xs.template.ext.click
import com.xs.template.ext.showImage
import com.xs.wfm.bean.QueryRotationChartResponseBean
import com.xs.wfm.webview.WfmWebviewActivity
import org.jetbrains.anko.startActivity

/**
 * 活动页轮播图：每页一张图片，点击打开它的链接
 */
class HuodongPagerAdapter(private val activity: Activity?, private val data: List<QueryRotationChartResponseBean>) : PagerAdapter() {

    /**
     * The page count equals the data size, so an empty list shows no pages.
     */
    override fun getCount() = data.size

    override fun isViewFromObject(view: View, obj: Any) = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val bean = data[position]
        val image = ImageView(container.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
        image.showImage(bean.pictureUrl)
        image.click {
            if (!bean.url.isNullOrBlank()) {
                // When the activity is null, the tap does nothing.
                activity?.startActivity<WfmWebviewActivity>("url" to bean.url)
            }
        }
        // The added view is also the page key that isViewFromObject and destroyItem compare
        // against.
        container.addView(image)
        return image
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
