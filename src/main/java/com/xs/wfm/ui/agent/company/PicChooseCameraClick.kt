/*
 * Camera option of a picker bottom dialog: it runs the shared takeCameraPicture on the host's
 * activity, then dismisses the dialog.
 */
package com.xs.wfm.ui.agent.company

import android.widget.Button
import com.xs.wfm.widget.BottomDialog

/**
 * 营业执照弹窗的“拍照”：系统相机拍照，onActivityResult 的请求码 1 按 business_license 上传并识别。
 */
class PicChooseCameraClick(
    private val host: PicChooseSheetAction,
    private val dialog: BottomDialog,
) : (Button) -> Unit {

    override fun invoke(it: Button) {
        host.activity.takeCameraPicture()
        dialog.dismiss()
    }
}
