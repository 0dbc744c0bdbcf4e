/*
 * Camera button handler for the picture chooser dialog. It names a timestamped JPEG in external
 * storage, keeps its Uri on the activity and starts the system camera with that Uri.
 */
package com.xs.wfm.ui.auth

import android.net.Uri
import android.os.Environment
import android.widget.Button

import com.xs.template.ext.showToast
import com.xs.wfm.R
import com.xs.wfm.base.XsConstant
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog

import java.io.File

class CaptureClick(val dialogInit: PicChooseDialogInit, val dialog: BottomDialog) : (Button) -> Unit {
    override fun invoke(button: Button) {
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val fileName = "${System.currentTimeMillis()}.jpg"
            //文件保存的路径和名称
            val pathName: String =
                Environment.getExternalStorageDirectory().toString() + "/" + fileName
            // The Uri is stored on the activity, then read back into a local because that property
            // is nullable.
            dialogInit.activity.imageUri = Uri.fromFile(File(pathName))
            val imageUri = dialogInit.activity.imageUri
            if (imageUri != null)
                PhotoUtil.takePhotoWithSystemIntent(dialogInit.activity, imageUri, XsConstant.ImageSelectCode.TAKE_PHOTO)
        } else {
            dialogInit.activity.resources.getString(R.string.please_check_up_SD_card).showToast()
        }
        // Runs in both branches, so the dialog closes even when storage is not mounted.
        dialog.dismiss()
    }
}
