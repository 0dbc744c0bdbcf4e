/*
 * Sets up the bank-card picture bottom dialog with three choices, and each one ends with
 * dialog.dismiss(). The system-camera choice takes a photo, uploads its path through
 * uploadPictures, then runs bankCardRecognition. The in-app camera choice launches
 * AuthCameraActivity for a result.
 */
package com.xs.wfm.ui.agent.small

import android.view.View
import android.widget.TextView
import com.talnevel.camera.AuthCameraActivity
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivityForResult

/**
 * 图片选择弹框Button初始化器
 */
class PicChooseDialogInitializer(
    private val activity: AgentSmallAuthActivity
) : (BottomDialog, View) -> Unit {
    
    override fun invoke(dialog: BottomDialog, v: View) {
        // Recognition runs only inside the upload callback, so it follows the upload. dismiss() is
        // called right after the photo starts, not inside its callback.
        v.find<TextView>(R.id.takePicture).click {
            PhotoUtil.takePhotoWithSystemIntent(activity, 0) { path ->
                activity.uploadPictures(path) {
                    activity.bankCardRecognition()
                }
            }
            dialog.dismiss()
        }
        
        v.find<TextView>(R.id.takePhoto).click {
            // Request code CODE_CARD_PHOTOGRAPH: the result arrives in the activity's
            // onActivityResult, not here.
            activity.startActivityForResult<AuthCameraActivity>(
                AgentSmallAuthActivity.CODE_CARD_PHOTOGRAPH,
                "left_msg" to "为提高识别率，仅支持横屏拍照",
                "right_msg" to "拍摄银行卡照片，尝试对齐边缘"
            )
            dialog.dismiss()
        }
        
        v.find<TextView>(R.id.tvCancel).click {
            dialog.dismiss()
        }
    }
}
