/*
 * Writes a bitmap to a file path in a chosen format, reporting success as a Boolean.
 */
package com.talnevel.utilslib.tools

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 图片工具
 */
object UImageUtils {

    /** 把图片按 format 写到 path（不存在的上级目录会创建），成功返回 true */
    @JvmStatic
    fun save(bitmap: Bitmap?, path: String, format: Bitmap.CompressFormat): Boolean {
        if (bitmap == null || bitmap.isRecycled) return false
        val file = File(path)
        file.parentFile?.mkdirs()
        return try {
            // The result is compress's own return value; an IOException from opening or closing
            // the stream gives false instead.
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
        } catch (e: IOException) {
            false
        }
    }
}
