/*
 * Takes compressed image bytes and, if they are non-empty, stores them in CameraResult as a
 * bitmap, as raw bytes and as Base64, then runs onSuccess.
 */
package com.xs.wfm.ui.agent.company

import com.talnevel.camera.CameraResult
import com.talnevel.utilslib.image.compress.RxCompress
import com.xs.template.base.UenBaseActivity
import com.xs.template.utils.KLog
import com.xs.wfm.util.BitmapUtil

import io.reactivex.functions.Consumer

class IdentityCompressionConsumer(
    private val onSuccess: () -> Unit,
) : Consumer<ByteArray> {
    override fun accept(bytes: ByteArray?) {
        // A null or empty array is ignored, so nothing is stored and onSuccess is not called.
        if (bytes?.size != 0 && bytes != null) {
            KLog.d(UenBaseActivity.TAG, "compressBytes size = ${bytes.size}")
            CameraResult.bitmap = BitmapUtil.bytes2Bimap(bytes)
            CameraResult.bytes = bytes
            CameraResult.base64 = RxCompress.byteToBase64(bytes)
            onSuccess()
        }
    }
}
