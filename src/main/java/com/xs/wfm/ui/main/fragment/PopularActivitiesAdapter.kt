/*
 * Binds each advertisement to a list row that shows its image. Tapping the row logs a count event
 * keyed by the ad's id. If the ad has a link, the tap also opens it in WfmWebviewActivity with the
 * same extras ChapingDialogCallback passes.
 */
package com.xs.wfm.ui.main.fragment

import android.widget.ImageView
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.showImage
import com.xs.wfm.R
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.util.JEventUtils
import com.xs.wfm.webview.WfmWebviewActivity
import org.jetbrains.anko.startActivity

/**
 * 热销活动
 */
class PopularActivitiesAdapter(private val fragment: HomeFragmentV2) : BaseAdapter<AdvertisingBean>() {
    override fun getLayoutId(viewType: Int) = R.layout.item_home_popular_activities
    override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: AdvertisingBean) {
        holder.getView<ImageView>(R.id.iv_ad)?.showImage(t.advertisementImgUrl)
        // Unlike ChapingDialogCallback, the event is counted on every tap before the link check,
        // so rows with a blank jumpInfo are still counted.
        holder.itemView.click {
            JEventUtils.onCountEvent(fragment.requireActivity(), "event_home_down_bottom_${t.advertisementInfoId}")
            val jumpInfo = t.jumpInfo
            if (!jumpInfo.isNullOrBlank()) {
                fragment.activity?.startActivity<WfmWebviewActivity>(
                    "url" to t.jumpInfo,
                    "show_title_bar" to (t.primordialTopTabState == "0"),
                    "SHOW_TITLE_CONTENT" to (t.topTabStateName ?: "")
                )
            }
        }
    }
}
