/*
 * Fills a bottom dialog for choosing an ID card picture and closes the dialog after each of its
 * three actions. The sample images shown depend on the activity's FRONT or other side type. The
 * album button runs PhotoUtil.takePhotoWithSystemIntent, uploads the result through the activity
 * and then calls its ID card recognition. The camera button starts the activity's ID card
 * detection instead.
 */
package com.xs.wfm.ui.auth

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog

class AuthPicChooseDialogCallback(private val activity: AuthActivityV2) : (BottomDialog, View) -> Unit {
    override fun invoke(dialog: BottomDialog, view: View) {
        val btnAlbum: Button = view.findViewById(R.id.btn_auth_album)
        val btnCamera: Button = view.findViewById(R.id.btn_auth_camera)
        val ivClose: ImageView = view.findViewById(R.id.imageView2)
        val ivSample: ImageView = view.findViewById(R.id.iv_sample_auth)
        val ivSampleBottom: ImageView = view.findViewById(R.id.iv_sample_bottom_auth)
        //设置样张
        if (activity.type == AuthActivityV2.FRONT) {
            ivSample.setImageResource(R.drawable.ic_idcard_front)
            ivSampleBottom.setImageResource(R.drawable.ic_sample_front)
        } else {
            ivSample.setImageResource(R.drawable.ic_idcard_back)
            ivSampleBottom.setImageResource(R.drawable.ic_sample_back)
        }

        btnAlbum.click {
            //拍照
            PhotoUtil.takePhotoWithSystemIntent(activity, 0) {

                /**
                 * 上传图片后进行身份证识别
                 */
                activity.uploadPictures(it) {

                    activity.idCardRecognition()
                }
            }

            // Dismissal follows the call that starts the photo request; it does not wait for that
            // callback.
            dialog.dismiss()
        }


        btnCamera.click {
            //启动身份证检测
            activity.idCardDetectManager.startGetLicense()
            dialog.dismiss()
        }


        ivClose.click {
            dialog.dismiss()
        }
    }
}
