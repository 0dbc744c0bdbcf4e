/*
 * Album button handler: gives PhotoUtil the activity, 0 and an UploadPathCallback, which passes
 * the returned Uri to uploadPictures with a license-recognition callback.
 */
package com.xs.wfm.ui.auth

import android.widget.Button

import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog

class TakePhotoClick(val dialogInit:PicChooseDialogInit,val dialog: BottomDialog) : (Button) -> Unit {
    override fun invoke(button: Button) {
        PhotoUtil.takePhotoWithSystemIntent(
            dialogInit.activity,
            0,
            UploadPathCallback(this)
        )
        dialog.dismiss()
    }

}
