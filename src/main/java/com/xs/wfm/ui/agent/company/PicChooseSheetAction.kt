/*
 * Wires the picture-choice sheet. The album button goes to PicChooseAlbumClick, the camera button
 * to PicChooseCameraClick, and the cancel icon to DismissAction.
 */
package com.xs.wfm.ui.agent.company

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.widget.BottomDialog

class PicChooseSheetAction(
    val activity: AgentCompanyAuthActivity,
) : (BottomDialog, View) -> Unit {

    override fun invoke(dialog: BottomDialog, v: View) {
        val btnAlbum: Button = v.findViewById(R.id.btn_auth_album)
        val btnCamera: Button = v.findViewById(R.id.btn_auth_camera)
        val btnCancel: ImageView = v.findViewById(R.id.iv_auth_cancel)

        // Each handler gets this so it can reach activity, plus the dialog so it can close the
        // sheet.
        btnAlbum.click(PicChooseAlbumClick(this, dialog))
        btnCamera.click(PicChooseCameraClick(this, dialog))
        btnCancel.click(DismissAction(dialog))
    }
}
