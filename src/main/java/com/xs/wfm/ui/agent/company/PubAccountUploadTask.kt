/*
 * Packages the same upload chain as the takePicture branch of PicChooseDialogBinder as a reusable
 * () -> Unit: it uploads pubAccount.jpg, saves the URL, shows the captured bitmap and calls
 * refreshBtn.
 */
package com.xs.wfm.ui.agent.company

import com.kproduce.roundcorners.RoundImageView
import com.talnevel.camera.CameraResult
import com.xs.wfm.R

class PubAccountUploadTask(private val activity: AgentCompanyAuthSettlementActivity):()->Unit{
    override fun invoke() {
        activity.imageViewModel.uploadImageV2(
            "pubAccount.jpg"
        ) {
            activity.cardModel.cardUrl.value = it
            activity.findViewById<RoundImageView>(R.id.addPubCardIv).setImageBitmap(CameraResult.bitmap)
            activity.refreshBtn()
        }
    }
}
