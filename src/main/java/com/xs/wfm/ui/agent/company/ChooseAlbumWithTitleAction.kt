/*
 * Does the same as ChooseAlbumAction but reaches the activity through a PicChooseWithTitleBinder:
 * it starts PhotoUtil with TAKE_PICTURE, forwards the callback to callbackForTakePicture, and
 * closes the dialog.
 */
package com.xs.wfm.ui.agent.company

import android.widget.Button

import com.xs.wfm.base.XsConstant
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog

class ChooseAlbumWithTitleAction(private val binder: PicChooseWithTitleBinder, private val dialog: BottomDialog) : (Button) -> Unit {
    override fun invoke(p1: Button) {
        PhotoUtil.takePhotoWithSystemIntent(binder.activity, XsConstant.ImageSelectCode.TAKE_PICTURE) {
            binder.activity.callbackForTakePicture(it)
        }
        dialog.dismiss()
    }

}
