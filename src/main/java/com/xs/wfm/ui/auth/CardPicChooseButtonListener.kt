/*
 * Takes a photo, uploads it through the activity, then runs bank card recognition; the dialog is
 * dismissed at once without waiting for either step.
 */
package com.xs.wfm.ui.auth

import android.widget.Button
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.widget.BottomDialog

class CardPicChooseButtonListener(private val activity: AuthActivityV2, private val dialog: BottomDialog) : (Button) -> Unit {
    override fun invoke(button: Button) {
        //拍照
        PhotoUtil.takePhotoWithSystemIntent(activity, 0) {

            activity.uploadPictures(it) {
                activity.bankCardRecognition()
            }
        }
        dialog.dismiss()
    }
}
