/*
 * Album button handler: calls PhotoUtil.takePhotoWithSystemIntent with TAKE_PICTURE and routes the
 * returned path to callbackForTakePicture.
 */
package com.xs.wfm.ui.agent.company

import android.widget.Button
import com.xs.wfm.base.XsConstant
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog

class PicChooseAlbumClick(
    private val host: PicChooseSheetAction,
    private val dialog: BottomDialog,
) : (Button) -> Unit {

    override fun invoke(it: Button) {
        PhotoUtil.takePhotoWithSystemIntent(host.activity, XsConstant.ImageSelectCode.TAKE_PICTURE) { path ->
            host.activity.callbackForTakePicture(path)
        }
        // The sheet is dismissed once that call returns.
        dialog.dismiss()
    }
}
