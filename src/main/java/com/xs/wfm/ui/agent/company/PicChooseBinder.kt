/*
 * Binds a bottom dialog's view. It finds the album, camera and dismiss controls by id and attaches
 * click actions. Each action receives the dialog so it can close it.
 */
package com.xs.wfm.ui.agent.company

import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.widget.BottomDialog

class PicChooseBinder(val activity: AgentCompanyAuthActivity) : (BottomDialog, View) -> Unit {
    override fun invoke(dialog: BottomDialog, v: View) {
        // Each cast throws if its id is missing from the layout or belongs to another view type.
        val albumBtn = v.findViewById(R.id.btn_auth_album) as Button
        val cameraBtn = v.findViewById(R.id.btn_auth_camera) as Button
        val dismissIv = v.findViewById(R.id.iv_dismiss) as ImageView
        albumBtn.click(ChooseAlbumAction(this, dialog))
        cameraBtn.click(ChooseCameraAction(this, dialog))
        dismissIv.click(DismissAction(dialog))
    }
}
