/*
 * Wires the three buttons of a bottom picture dialog to the settlement activity. The takePicture
 * button runs the system camera, and through the activity's uploadPictures it uploads the result
 * as pubAccount.jpg, stores the returned URL in cardModel.cardUrl, shows CameraResult.bitmap and
 * calls refreshBtn. The takePhoto button builds a file Uri on external storage and starts capture
 * with the TAKE_PHOTO code, with no callback here. Every button dismisses the dialog.
 */
package com.xs.wfm.ui.agent.company

import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.TextView
import com.kproduce.roundcorners.RoundImageView
import com.talnevel.camera.CameraResult
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.wfm.R
import com.xs.wfm.base.XsConstant
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog
import java.io.File

class PicChooseDialogBinder(private val activity: AgentCompanyAuthSettlementActivity): (BottomDialog, View) -> Unit{
    override fun invoke(dialog: BottomDialog, v: View) {
        val takePicture = v.findViewById<View>(R.id.takePicture) as TextView
        val takePhoto = v.findViewById<View>(R.id.takePhoto) as TextView
        val tvCancel = v.findViewById<View>(R.id.tvCancel) as TextView

        takePicture.click {
            PhotoUtil.takePhotoWithSystemIntent(activity, XsConstant.ImageSelectCode.TAKE_PICTURE) {
                activity.uploadPictures(it) {
                    activity.imageViewModel.uploadImageV2(
                        "pubAccount.jpg"
                    ) {
                        activity.cardModel.cardUrl.value = it
                        activity.findViewById<RoundImageView>(R.id.addPubCardIv).setImageBitmap(CameraResult.bitmap)
                        activity.refreshBtn()
                    }
                }
            }
            // Dismissal runs as soon as capture is started, not after the upload finishes, so the
            // nested callbacks must not rely on the dialog still being shown.
            dialog.dismiss()
        }

        takePhoto.click {
            if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
                val sdcardDir = Environment.getExternalStorageDirectory()
                // The name is the current time in milliseconds, so a time of 1234 gives <external
                // dir>/1234.jpg; two taps within the same millisecond would share a path.
                val path = sdcardDir.toString() + "/" + System.currentTimeMillis().toString() + ".jpg"
                // Kept on the activity so the file location is still known when the TAKE_PHOTO
                // result comes back.
                activity.imageUri = Uri.fromFile(File(path))
                activity.imageUri?.let {
                    PhotoUtil.takePhotoWithSystemIntent(activity, it, XsConstant.ImageSelectCode.TAKE_PHOTO)
                }
            } else {
                // Without mounted storage no Uri is set and no camera starts; the dialog is still
                // dismissed below.
                showToast(activity.resources.getString(R.string.please_check_up_SD_card))
            }
            dialog.dismiss()
        }

        tvCancel.click {
            dialog.dismiss()
        }
    }
}
