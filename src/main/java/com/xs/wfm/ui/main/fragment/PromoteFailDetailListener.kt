/*
 * Opens the LAXIN_ACTIVITY page in WfmWebviewActivity with the encoded appId appended, then
 * dismisses the dialog.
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

class PromoteFailDetailListener(
    val binder: PromoteFailDialogBinder,
    val dialog: Dialog
) : ((TextView) -> Unit) {
    override fun invoke(p1: TextView) {
        val url = H5UrlRouter.url(UrlEnum.LAXIN_ACTIVITY)
        val encoderAppId = Uri.encode(XsConstant.AppConfig.appId)

        // The appId is joined with "?", so the router URL must hold no query yet; for example, an
        // appId of "a b" is sent as "a%20b".
        binder.fragment.requireActivity().startActivity<WfmWebviewActivity>("url" to "$url?appId=$encoderAppId")
        dialog.dismiss()
    }
}
