/*
 * Fills the picture chooser bottom dialog with the business license sample image and caption, then
 * wires the album, camera and close controls. Each handler gets this object, and through it the
 * activity, plus the dialog so it can dismiss it.
 */
package com.xs.wfm.ui.auth

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.widget.BottomDialog

class PicChooseDialogInit(val activity: BusinessAuthActivityV2) :
    (BottomDialog, View) -> Unit {

    override fun invoke(dialog: BottomDialog, v: View) {
        // These casts throw if the dialog layout lacks the ids or uses other view types.
        val btnAlbum = v.findViewById<View>(R.id.btn_auth_album) as Button
        val btnCamera = v.findViewById<View>(R.id.btn_auth_camera) as Button
        val btnCancel = v.findViewById<View>(R.id.image_view_auth_dialog) as ImageView
        val iv = v.findViewById<View>(R.id.iv_business_pic_dialog) as ImageView
        val tv = v.findViewById<View>(R.id.tv_dialog_business_auth) as TextView

        iv.setImageResource(R.drawable.ic_business_license)
        tv.text = "营业执照示意图"
        btnAlbum.click(TakePhotoClick(this,dialog = dialog))
        btnCamera.click(CaptureClick(this,dialog = dialog))
        btnCancel.click(DismissClick(dialog))

    }
}
