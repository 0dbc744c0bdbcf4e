package com.xs.wfm.ui.agent.company

import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.widget.BottomDialog

class PicChooseWithSampleAction(
    val activity: AgentCompanyAuthActivity,
) : (BottomDialog, View) -> Unit {

    override fun invoke(dialog: BottomDialog, v: View) {
        val btnAlbum: Button = v.findViewById(R.id.btn_auth_album)
        val btnCamera: Button = v.findViewById(R.id.btn_auth_camera)
        val btnCancel: ImageView = v.findViewById(R.id.iv_auth_cancel)
        val ivSample: ImageView = v.findViewById(R.id.iv_sample_auth)
        val ivBottomSample: ImageView = v.findViewById(R.id.iv_sample_bottom_auth)

        // Only photoType FRONT shows the front samples. Every other value shows the back ones. Both
        // images are set before the buttons are wired. The album choice works as in
        // PicChooseSheetAction; the camera choice uses card detection.
        if (activity.photoType == AgentCompanyAuthActivity.FRONT) {
            ivSample.setImageResource(R.drawable.ic_idcard_front)
            ivBottomSample.setImageResource(R.drawable.ic_sample_front)
        } else {
            ivSample.setImageResource(R.drawable.ic_idcard_back)
            ivBottomSample.setImageResource(R.drawable.ic_sample_back)
        }

        btnAlbum.click(PicChooseWithSampleAlbumClick(this, dialog))
        btnCamera.click(PicChooseWithSampleCameraClick(this, dialog))
        btnCancel.click(DismissAction(dialog))
    }
}
