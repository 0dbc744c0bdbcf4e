/*
 * Fills WfmWebviewActivity's file-chooser bottom dialog with its three rows. Album goes to
 * PicChooseItemClick, camera starts the system camera with a fresh file URI, and cancel calls
 * cancelFilePath on the activity. The handler is a function of the dialog and its content view, so
 * it can be passed wherever such a callback is expected.
 */
package com.xs.wfm.webview

import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.base.XsConstant
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog
import java.io.File

/**
 * 网页选择文件时的底部弹窗（dialog_choose_idphoto）：相册、拍照、取消，结果交给页面的文件选择回调
 */
class PicChooseDialogHandler(val activity: WfmWebviewActivity) : (BottomDialog, View) -> Unit {

    override fun invoke(dialog: BottomDialog, view: View) {
        // PicChooseItemClick receives the dialog, because only the camera and cancel rows dismiss
        // it here.
        view.findViewById<TextView>(R.id.takePicture).click(PicChooseItemClick(this, dialog))
        view.findViewById<TextView>(R.id.takePhoto).click {
            // 照片写入应用的外部图片目录，onActivityResult 按请求码 TAKE_PHOTO 把 imageUri 交给页面
            val file = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}.jpg")
            // A millisecond timestamp gives each shot its own file name.
            val uri = Uri.fromFile(file)
            activity.imageUri = uri
            PhotoUtil.takePhotoWithSystemIntent(activity, uri, XsConstant.ImageSelectCode.TAKE_PHOTO)
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.tvCancel).click {
            // The activity is told of the cancel before the dialog closes.
            activity.cancelFilePath()
            dialog.dismiss()
        }
    }
}
