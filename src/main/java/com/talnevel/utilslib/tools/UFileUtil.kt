package com.talnevel.utilslib.tools

import android.content.Context

/**
 * 文件工具
 */
object UFileUtil {

    /** 应用专属外部存储目录，外部存储不可用时用内部 files 目录 */
    @JvmStatic
    fun getAppExternalDirectory(context: Context): String =
        (context.getExternalFilesDir(null) ?: context.filesDir).absolutePath
}
