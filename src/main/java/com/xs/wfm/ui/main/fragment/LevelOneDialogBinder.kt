/*
 * Fills the dialog's view once it is built: it shows formattedAmount in tvPromoteAmount and
 * attaches listeners to ivGetRewards and ivClose, and both listeners dismiss the same dialog d.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.TbAgentStarActivity

class LevelOneDialogBinder(
    val fragment: HomeFragmentV2,
    val starActivity: TbAgentStarActivity?,
    val formattedAmount: String
) : ((Dialog, View) -> Unit) {
    override fun invoke(d: Dialog, v: View) {
        // appId is URL-encoded so that it can sit inside a query parameter.
        val appId = Uri.encode(XsConstant.AppConfig.appId)

        // Joined with "&", so the router URL must already hold a query; a null starActivity yields
        // "acNo=null".
        val landingUrl = H5UrlRouter.url(UrlEnum.AGENT_PROMOTE_ACTIVITY) + "&acNo=" + starActivity?.acNo + "&appId=" + appId
        v.findViewById<TextView>(R.id.tvPromoteAmount).text = "\u00a5$formattedAmount"


        // Passing this lets the listener reach fragment when it starts the web page.
        v.findViewById<ImageView>(R.id.ivGetRewards).click(
            LevelOneActionListener(this, landingUrl, d)
        )
        v.findViewById<ImageView>(R.id.ivClose).click(
            LevelOneCloseListener(d)
        )
    }
}
