/*
 * Handles the camera choice in a bottom dialog: the action starts a capture on the binder's
 * activity, then dismisses the dialog. The shared takeCameraPicture extension builds a file URI on
 * external storage named by the current millisecond time. It stores that URI in the activity's
 * imageUri before launching the camera, because the activity's result handling reads the photo
 * back from there.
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

/**
 * 授权书弹窗的“拍照”：系统相机拍照，照片由 onActivityResult 的请求码 1 上传。
 */
class ChooseCameraAction(private val binder: PicChooseBinder, private val dialog: BottomDialog) : (Button) -> Unit {
    override fun invoke(p1: Button) {
        binder.activity.takeCameraPicture()
        dialog.dismiss()
    }
}

/**
 * 系统相机把照片写到外部存储根目录下以时间命名的文件（imageUri），请求码 1；没有外部存储时只提示。
 */
internal fun AgentCompanyAuthActivity.takeCameraPicture() {
    if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        val uri = Uri.fromFile(File(Environment.getExternalStorageDirectory(), "${System.currentTimeMillis()}.jpg"))
        // Must be set before the camera starts, since the result handler looks only at imageUri to
        // find the photo.
        imageUri = uri
        PhotoUtil.takePhotoWithSystemIntent(this, uri, XsConstant.ImageSelectCode.TAKE_PHOTO)
    } else {
        // With no mounted external storage there is nowhere to write, so only a toast is shown and
        // imageUri keeps its previous value.
        showToast(getString(R.string.please_check_up_SD_card))
    }
}
