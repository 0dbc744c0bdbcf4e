package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.net.Uri
import android.widget.TextView
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.webview.WfmWebviewActivity
import org.jetbrains.anko.startActivity

class PromoteSuccessViewListener(
    val binder: PromoteSuccessDialogBinder,
    val dialog: Dialog
) : ((TextView) -> Unit) {
    override fun invoke(p1: TextView) {
        val appId = Uri.encode(XsConstant.AppConfig.appId)
        // Same URL as LevelOneDialogBinder builds; acNo is read at click time, so a null starActivity
        // sends "acNo=null".
        val landingUrl = H5UrlRouter.url(UrlEnum.AGENT_PROMOTE_ACTIVITY) + "&acNo=" + binder.starActivity?.acNo + "&appId=" + appId
        binder.fragment.requireActivity().startActivity<WfmWebviewActivity>("url" to landingUrl)
        // Dismissed only after the web page starts.
        dialog.dismiss()
    }
}
