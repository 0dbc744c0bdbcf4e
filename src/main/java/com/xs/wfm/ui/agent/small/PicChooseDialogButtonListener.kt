/*
 * Photo button of the ID-card picture dialog. It takes a system camera photo with code 0, uploads
 * the returned path, and runs ID-card recognition in the upload callback.
 */
package com.xs.wfm.ui.agent.small

import android.widget.Button
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog

/**
 * 身份证图片选择弹框拍照按钮监听器
 */
class PicChooseDialogButtonListener(
    private val activity: AgentSmallAuthActivity,
    private val dialog: BottomDialog
) : (Button) -> Unit {
    
    override fun invoke(v: Button) {
        PhotoUtil.takePhotoWithSystemIntent(activity, 0) { path ->
            activity.uploadPictures(path) {
                activity.idCardRecognition()
            }
        }
        dialog.dismiss()
    }
}
