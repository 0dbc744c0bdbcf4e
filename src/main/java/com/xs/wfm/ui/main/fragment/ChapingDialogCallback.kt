/*
 * Shows a bottom dialog for the first advertisement in the list it receives, with the ad image and
 * a close button. Tapping the image closes the dialog, logs a count event keyed by the ad's id and
 * opens the ad's link in WfmWebviewActivity. The title-bar flag and title text passed along are
 * taken from the bean. A null or empty list, or a first item with a blank image URL, shows
 * nothing.
 */
package com.xs.wfm.ui.main.fragment

import android.view.View
import android.widget.ImageView
import com.xs.template.ext.click
import com.xs.template.ext.showImage
import com.xs.template.utils.KLog
import com.xs.wfm.R
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.util.JEventUtils
import com.xs.wfm.webview.WfmWebviewActivity
import com.xs.wfm.widget.BottomDialog
import org.jetbrains.anko.startActivity

class ChapingDialogCallback(private val fragment: HomeFragmentV2) : Function1<List<AdvertisingBean>?,Unit> {

    override fun invoke(list: List<AdvertisingBean>?) {
        KLog.d("HomeFragmentV2", "size = ${list?.size}")
        if (!list.isNullOrEmpty()) {
            // Only the first item is used, and any further items are ignored.
            val bean = list[0]
            if (!bean.advertisementImgUrl.isNullOrBlank()) {
                BottomDialog(fragment.requireActivity(),R.layout.dialog_home_chaping).handle { dialog: BottomDialog, v: View ->
                    v.findViewById<ImageView>(R.id.iv_close).click {
                        dialog.dismiss()
                    }
                    v.findViewById<ImageView>(R.id.iv_ad).showImage(bean.advertisementImgUrl)
                    v.findViewById<ImageView>(R.id.iv_ad).click {
                        val jumpInfo = bean.jumpInfo
                        // With a blank jumpInfo, a tap neither dismisses the dialog nor counts an
                        // event.
                        if (!jumpInfo.isNullOrBlank()) {
                            dialog.dismiss()
                            JEventUtils.onCountEvent(fragment.requireActivity(), "event_home_insert_banner_${bean.advertisementInfoId}")
                            // The title bar is shown only when primordialTopTabState is exactly
                            // "0", and a null topTabStateName becomes an empty title.
                            fragment.activity?.startActivity<WfmWebviewActivity>(
                                "url" to bean.jumpInfo,
                                "show_title_bar" to (bean.primordialTopTabState == "0"),
                                "SHOW_TITLE_CONTENT" to (bean.topTabStateName ?: "")
                            )
                        }
                    }
                }.show()
            }
        }
    }
}
