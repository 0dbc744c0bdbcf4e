/*
 * Sets up a bottom dialog for a bank card photo, with a sample card image and caption. Album
 * picking is handed to CardPicChooseButtonListener. The camera button first stores a file URI in
 * the activity's imageUri and then launches the camera with RC_CAMERA.
 */
package com.xs.wfm.ui.auth

import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.wfm.R
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog
import java.io.File

internal class CardPicDialogInit(private val activity: AuthActivityV2) :
  ((BottomDialog, View) -> Unit) {
  override fun invoke(dialog: BottomDialog, v: View) {
    val btnAlbum = v.findViewById<Button>(R.id.btn_auth_album)
    val btnCamera = v.findViewById<Button>(R.id.btn_auth_camera)
    val ivClose = v.findViewById<ImageView>(R.id.iv_dialog_close)
    val ivBusinessPicDialog = v.findViewById<ImageView>(R.id.iv_business_pic_dialog)
    val tvDialogBusinessAuth = v.findViewById<TextView>(R.id.tv_dialog_business_auth)

    ivBusinessPicDialog.setImageResource(R.drawable.ic_business_bank)
    tvDialogBusinessAuth.setText("储蓄卡示意图")
    // 从相册中选择
    btnAlbum.click(CardPicChooseButtonListener(activity, dialog))
    // 拍照
    btnCamera.click {
      if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        val photoName = "${System.currentTimeMillis()}.jpg"
        // The millisecond clock names the file, so a reading of 1234 gives <external
        // root>/1234.jpg and each shot gets a fresh name.
        val path = Environment.getExternalStorageDirectory().toString() + "/" + photoName
        activity.imageUri = Uri.fromFile(File(path))
        // imageUri is a mutable activity property, so let is needed to use it as a non-null value.
        activity.imageUri?.let {
          PhotoUtil.takePhotoWithSystemIntent(activity, it, AuthActivityV2.RC_CAMERA)
        }
      } else {
        showToast(activity.resources.getString(R.string.please_check_up_SD_card))
      }
      // This runs in both branches, so the dialog closes even when storage is missing.
      dialog.dismiss()
    }
    ivClose.click {
      dialog.dismiss()
    }
  }
}
