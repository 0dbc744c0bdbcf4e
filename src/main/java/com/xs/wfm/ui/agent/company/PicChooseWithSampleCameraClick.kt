/*
 * Camera handler for the sample sheet: calls the activity's idCardDetectManager.startGetLicense(),
 * then dismisses the sheet.
 */
package com.xs.wfm.ui.agent.company

import android.widget.Button
import com.xs.wfm.widget.BottomDialog

class PicChooseWithSampleCameraClick(
    private val host: PicChooseWithSampleAction,
    private val dialog: BottomDialog,
) : (Button) -> Unit {

    override fun invoke(it: Button) {
        host.activity.idCardDetectManager.startGetLicense()
        dialog.dismiss()
    }
}
