/*
 * Fills a bottom dialog's view with a fixed title and the R.drawable.ic_hand_authorization image.
 * It then binds the album, camera and dismiss controls to the title variants of the actions,
 * passing this binder and the dialog.
 */
package com.xs.wfm.ui.agent.company

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.widget.BottomDialog

class PicChooseWithTitleBinder(val activity: AgentCompanyAuthActivity) : (BottomDialog, View) -> Unit {
    /**
     * The title id comes from the template module's R class, while every other id comes from this
     * app's R.
     */
    override fun invoke(dialog: BottomDialog, v: View) {
        (v.findViewById(com.xs.template.R.id.tv_title) as TextView).text = "手持授权书示意图"
        (v.findViewById(R.id.iv_pic) as ImageView).setImageResource(R.drawable.ic_hand_authorization)
        val albumBtn = v.findViewById(R.id.btn_auth_album) as Button
        val cameraBtn = v.findViewById(R.id.btn_auth_camera) as Button
        val dismissIv = v.findViewById(R.id.iv_dismiss) as ImageView
        albumBtn.click(ChooseAlbumWithTitleAction(this, dialog))
        cameraBtn.click(ChooseCameraWithTitleAction(this, dialog))
        dismissIv.click(DismissAction(dialog))
    }
}
