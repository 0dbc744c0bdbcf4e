/*
 * Converts base64 text to a Bitmap, and writes a Bitmap as a JPEG into the shared image collection
 * through MediaStore. The failures it handles give null or "".
 */
package com.xs.template.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.provider.MediaStore
import android.util.Base64

object PicUtil {
    /**
     * base64（可带 data:image/...;base64, 前缀）转图片，失败返回 null
     */
    fun base64ToBitmap(base64: String): Bitmap? {
        return try {
            // Only the text after the first "base64," is decoded; without that prefix, the whole
            // string is used. Bad base64 throws IllegalArgumentException, which is caught below.
            // Bytes that are not an image make decodeByteArray return null.
            val bytes = Base64.decode(base64.substringAfter("base64,"), Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * 保存图片到相册，返回图片地址，失败返回 ""
     */
    fun saveImageToGallery(context: Context, bitmap: Bitmap): String {
        val values = ContentValues().apply {
            // The display name is the current millisecond count followed by ".jpg".
            put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.jpg")
            put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        }
        val resolver = context.contentResolver
        // A null insert result returns "" before anything is written.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) ?: return ""
        return try {
            // use closes the stream after the JPEG is compressed at quality 100. The content URI
            // string is the address handed back.
            resolver.openOutputStream(uri)?.use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            uri.toString()
        } catch (e: Exception) {
            KLog.e("PicUtil", e.message)
            ""
        }
    }
}
