/*
 * Image helpers that decode Base64 into a bitmap, draw a view into a bitmap and delete files or
 * folders.
 */
package com.xs.wfm.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import java.io.File

object PicUtil {

    /**
     * base64（可带 data:image/...;base64, 前缀）转图片，无法解码时抛出异常
     */
    fun base64ToBitmap(base64: String): Bitmap =
        com.xs.template.utils.PicUtil.base64ToBitmap(base64)
            ?: throw IllegalArgumentException("无法解码的图片数据")

    /**
     * 把 View 当前的样子画成图片
     */
    @JvmStatic
    fun convertViewToBitmap(view: View): Bitmap {
        // The bitmap takes the view's laid-out size. Call this only after layout, since
        // createBitmap rejects a width or height of 0.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * 删除文件或整个目录，不存在时什么也不做
     */
    fun DeleteFile(file: File) {
        // deleteRecursively removes a folder's contents before the folder itself.
        file.deleteRecursively()
    }
}
