/*
 * Starts WfmWebviewActivity on the LAXIN_ACTIVITY page, reaching the activity through
 * binder.fragment, then dismisses the dialog; it builds the same URL as PromoteFailDetailListener.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.net.Uri
import android.widget.TextView
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.webview.WfmWebviewActivity
import org.jetbrains.anko.startActivity

class PromoteSuccessLaxinListener(
    val binder: PromoteSuccessDialogBinder,
    val dialog: Dialog
) : ((TextView) -> Unit) {
    override fun invoke(p1: TextView) {
        val url = H5UrlRouter.url(UrlEnum.LAXIN_ACTIVITY)
        val encoderAppId = Uri.encode(XsConstant.AppConfig.appId)

        // Because of the "?" join, appId becomes the first query parameter, so the router URL is
        // expected to have none.
        binder.fragment.requireActivity().startActivity<WfmWebviewActivity>("url" to "$url?appId=$encoderAppId")
        dialog.dismiss()
    }
}
