/*
 * Rx success consumer for compressed ID-card image bytes. It stores the bytes in CameraResult and
 * then runs onSuccess.
 */
package com.xs.wfm.ui.agent.small

import com.talnevel.camera.CameraResult
import com.talnevel.utilslib.image.compress.RxCompress
import com.xs.template.base.UenBaseActivity
import com.xs.template.utils.KLog
import com.xs.wfm.util.BitmapUtil
import io.reactivex.functions.Consumer

/**
 * 身份证压缩图成功 Consumer
 */
class IdentityCompressionSuccessConsumer(
    private val onSuccess: () -> Unit
) : Consumer<ByteArray> {
    
    override fun accept(bytes: ByteArray?) {
        // Null or empty input is ignored, so onSuccess runs only when bytes exist. The bitmap, raw
        // bytes and Base64 in CameraResult all come from the same array.
        bytes?.run {
            if (isNotEmpty()) {
                KLog.d(UenBaseActivity.TAG, "compressBytes size = $size")
                CameraResult.bitmap = BitmapUtil.bytes2Bimap(bytes)
                CameraResult.bytes = bytes
                CameraResult.base64 = RxCompress.byteToBase64(bytes)
                onSuccess()
            }
        }
    }
}
