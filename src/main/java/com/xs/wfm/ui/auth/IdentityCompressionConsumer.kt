/*
 * Handles compressed image bytes: non-null, non-empty input is logged by size and stored in
 * CameraResult as bitmap, bytes and Base64 before onSuccess runs.
 */
package com.xs.wfm.ui.auth

import com.talnevel.camera.CameraResult
import com.talnevel.utilslib.image.compress.RxCompress
import com.xs.template.base.UenBaseActivity
import com.xs.template.utils.KLog
import com.xs.wfm.util.BitmapUtil
import io.reactivex.functions.Consumer

class IdentityCompressionConsumer(private val onSuccess: () -> Unit) : Consumer<ByteArray> {
    override fun accept(t: ByteArray?) {
        t?.apply {
            // Null or empty input is dropped silently, so onSuccess is not called.
            if (this.isNotEmpty()) {
                KLog.d(UenBaseActivity.TAG, "compressBytes size = ${this.size}")
                CameraResult.bitmap = BitmapUtil.bytes2Bimap(this)
                CameraResult.bytes = this
                CameraResult.base64 = RxCompress.byteToBase64(this)

                onSuccess()
            }
        }
    }
}
