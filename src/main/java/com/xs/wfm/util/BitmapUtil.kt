/*
 * Bitmap helpers that rotate, scale to an exact size, decode bytes and encode to JPEG. Rotation
 * and scaling draw the whole source through a Matrix with Bitmap.createBitmap and filtering on.
 */
package com.xs.wfm.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.ByteArrayOutputStream

object BitmapUtil {

    /**
     * 按角度旋转图片，null 原样返回
     */
    fun rotateBitmap(bitmap: Bitmap?, degree: Int): Bitmap? {
        if (bitmap == null) return null
        val matrix = Matrix().apply { postRotate(degree.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * 字节数组转图片，无法解码时抛出 IllegalArgumentException
     */
    fun bytes2Bimap(bytes: ByteArray): Bitmap =
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            ?: throw IllegalArgumentException("无法解码的图片数据")

    /**
     * 缩放到指定宽高
     */
    fun zoomImage(bitmap: Bitmap, newWidth: Double, newHeight: Double): Bitmap {
        val matrix = Matrix().apply {
            // Each axis scales by target over current size, so a 200x100 bitmap zoomed to 100x100
            // gets factors 0.5 and 1.0 and may change aspect ratio.
            postScale((newWidth / bitmap.width).toFloat(), (newHeight / bitmap.height).toFloat())
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Null in gives null out; otherwise it delegates to the Double overload.
     */
    fun zoomImage(bitmap: Bitmap?, newWidth: Int, newHeight: Int): Bitmap? =
        bitmap?.let { zoomImage(it, newWidth.toDouble(), newHeight.toDouble()) }

    fun bitmapToBytes(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        // Quality 100 is the JPEG maximum; JPEG keeps no alpha, so transparent pixels are not
        // preserved.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
        return out.toByteArray()
    }
}
