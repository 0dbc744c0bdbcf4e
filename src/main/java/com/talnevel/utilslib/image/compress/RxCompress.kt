/*
 * Shrinks encoded image bytes to fit a size limit. Input already within the limit is returned as
 * the same array. Larger input is decoded once, then re-encoded as JPEG at falling quality, and
 * scaled down when quality alone is not enough. toBytes wraps this work in a deferred Observable.
 * get always returns one lazily created instance.
 */
package com.talnevel.utilslib.image.compress

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import io.reactivex.Observable
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * 图片压缩：先降 JPEG 质量，仍超出时缩小尺寸，直到不超过 maxKb。
 */
class RxCompress private constructor() {

    /**
     * 压缩图片字节。不超过 maxKb 的原样发出；null 或空发出空数组；无法解析的图片发出错误。
     * 在订阅线程上计算。
     */
    fun toBytes(bytes: ByteArray?, maxKb: Int): Observable<ByteArray> = Observable.fromCallable {
        compress(bytes, maxKb.toLong() * 1024)
    }

    private fun compress(bytes: ByteArray?, maxBytes: Long): ByteArray {
        if (bytes == null || bytes.isEmpty()) return ByteArray(0)
        if (bytes.size <= maxBytes) return bytes
        var bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: throw IOException("无法解析图片")
        // Each round tries qualities 90, 80 and so on down to 30, seven encodes in all. If 30
        // still exceeds the limit, the bitmap shrinks to 0.8 per side (4000×3000 becomes
        // 3200×2400) and the next round restarts at 90. A side of 1 pixel ends the loop with the
        // last output, even if it is too large.
        while (true) {
            var quality = 90
            var out = encode(bitmap, quality)
            while (out.size > maxBytes && quality > MIN_QUALITY) {
                quality -= 10
                out = encode(bitmap, quality)
            }
            if (out.size <= maxBytes || bitmap.width <= 1 || bitmap.height <= 1) return out
            // 质量已到下限仍超出：宽高各缩到 0.8 倍再试
            bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width * 0.8).toInt().coerceAtLeast(1),
                (bitmap.height * 0.8).toInt().coerceAtLeast(1), true)
        }
    }

    private fun encode(bitmap: Bitmap, quality: Int): ByteArray =
        ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, quality, it) }.toByteArray()

    companion object {
        private const val MIN_QUALITY = 30
        private val instance by lazy { RxCompress() }

        @JvmStatic
        fun get(): RxCompress = instance

        /** 字节转 Base64（不换行） */
        @JvmStatic
        fun byteToBase64(bytes: ByteArray): String = Base64.encodeToString(bytes, Base64.NO_WRAP)
    }
}
