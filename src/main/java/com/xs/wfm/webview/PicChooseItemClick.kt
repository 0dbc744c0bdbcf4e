/*
 * Hands the handler's activity to PhotoUtil.takePhotoWithSystemIntent with the TAKE_PICTURE code,
 * forwarding the resulting uri to that activity's handleCallback, and dismisses the dialog at once
 * without waiting for the result.
 */
package com.xs.wfm.webview

import android.widget.TextView

import com.xs.wfm.base.XsConstant
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog

class PicChooseItemClick(
        private val handler: PicChooseDialogHandler,
        private val dialog: BottomDialog
) : (TextView) -> Unit {
    override fun invoke(it: TextView) {
        PhotoUtil.takePhotoWithSystemIntent(handler.activity, XsConstant.ImageSelectCode.TAKE_PICTURE) { uri ->
            handler.activity.handleCallback(uri)
        }
        dialog.dismiss()
    }
}
