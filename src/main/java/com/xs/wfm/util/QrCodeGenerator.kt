/*
 * Encodes text as a QR code with ZXing and paints it pixel by pixel into an ARGB bitmap of exactly
 * the requested size.
 */
package com.xs.wfm.util

import android.graphics.Bitmap
import android.graphics.Color
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

object QrCodeGenerator {
    /**
     * 生成黑白二维码图片；内容为空或编码失败返回 null。characterSet 为 null 时用 UTF-8
     */
    @JvmStatic
    fun createQRCodeBitmap(content: String?, width: Int, height: Int, characterSet: String?): Bitmap? {
        // Empty content or a non-positive size returns null before any encoding.
        if (content.isNullOrEmpty() || width <= 0 || height <= 0) return null
        // MARGIN 0 drops the quiet zone, so the code fills the whole bitmap.
        val hints = mapOf(EncodeHintType.CHARACTER_SET to (characterSet ?: "UTF-8"), EncodeHintType.MARGIN to 0)
        val matrix = try {
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints)
        } catch (e: WriterException) {
            return null
        }
        // Index i maps to column i % width and row i / width; with width 200, index 401 is column
        // 1, row 2.
        val pixels = IntArray(width * height) { if (matrix[it % width, it / width]) Color.BLACK else Color.WHITE }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }
}
