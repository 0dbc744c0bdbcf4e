/*
 * Click action for a dialog button: calls PhotoUtil.takePhotoWithSystemIntent with request code
 * TAKE_PICTURE, sends its callback result to the activity's callbackForTakePicture, then dismisses
 * the dialog.
 */
package com.xs.wfm.ui.agent.company

import android.widget.Button

import com.xs.wfm.base.XsConstant
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog

class ChooseAlbumAction(private val binder: PicChooseBinder, private val dialog: BottomDialog) : (Button) -> Unit {
    override fun invoke(p1: Button) {
        PhotoUtil.takePhotoWithSystemIntent(binder.activity, XsConstant.ImageSelectCode.TAKE_PICTURE) {
            binder.activity.callbackForTakePicture(it)
        }
        dialog.dismiss()
    }

}
