/*
 * Invoked with the tapped ImageView, which it ignores, this starts WfmWebviewActivity from the
 * fragment's activity with activityUrl as the "url" extra, then dismisses the dialog.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.widget.ImageView
import com.xs.wfm.webview.WfmWebviewActivity
import org.jetbrains.anko.startActivity

class LevelOneActionListener(
    val binder: LevelOneDialogBinder,
    val activityUrl: String,
    val dialog: Dialog
) : ((ImageView) -> Unit) {

    override fun invoke(p1: ImageView) {
        binder.fragment.requireActivity().startActivity<WfmWebviewActivity>("url" to activityUrl)
        dialog.dismiss()
    }
}
