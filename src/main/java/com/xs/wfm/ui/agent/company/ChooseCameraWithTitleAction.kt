/*
 * Click action that, if external storage is mounted, makes a file URI for a new .jpg at the
 * storage root, stores it on the activity, and passes it to PhotoUtil with TAKE_PHOTO. Otherwise
 * it shows a toast. The dialog closes in both cases.
 */
package com.xs.wfm.ui.agent.company

import android.net.Uri
import android.os.Environment
import android.widget.Button

import com.xs.template.ext.showToast
import com.xs.wfm.R
import com.xs.wfm.base.XsConstant
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog

import java.io.File

class ChooseCameraWithTitleAction(private val binder: PicChooseWithTitleBinder, private val dialog: BottomDialog) : (Button) -> Unit {
    override fun invoke(p1: Button) {

        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            // The photo is written to the external storage root under a timestamped name
            val imageName = System.currentTimeMillis().toString() + ".jpg"
            val imagePath = Environment.getExternalStorageDirectory().toString() + "/" + imageName
            val file = File(imagePath)
            // The URI is stored on the activity before the call. The let block reads it back as a
            // non-null value, because a mutable nullable property cannot be smart-cast.
            binder.activity.imageUri = Uri.fromFile(file)
            binder.activity.imageUri?.let { uri ->
                PhotoUtil.takePhotoWithSystemIntent(binder.activity, uri, XsConstant.ImageSelectCode.TAKE_PHOTO)
            }

        } else {
            binder.activity.resources.getString(R.string.please_check_up_SD_card).showToast()
        }
        dialog.dismiss()
    }

}
