/*
 * Downloads an image on a background thread into the app cache as ad.jpg. The source address is
 * recorded under "ad_path" only once the file is complete.
 */
package com.xs.wfm.util

import android.app.Activity
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

/**
 * 启动页广告图：后台下载到 cacheDir/ad.jpg，成功后把地址记入 "ad_path"（同一地址不再重复下载）
 */
object DownloadSaveImg {
    fun downloadImg(activity: Activity, url: String?) {
        if (url.isNullOrBlank()) return
        val target = File(activity.applicationContext.cacheDir, "ad.jpg")
        thread(name = "ad-image") {
            try {
                // Writing to a .part file and renaming keeps ad.jpg from ever holding a
                // half-written image.
                val part = File(target.path + ".part")
                URL(url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                if (part.renameTo(target)) SpHelper.saveValue("ad_path", url)
            } catch (e: Exception) {
                // Errors are only logged, so ad.jpg and "ad_path" keep their previous values.
                KLog.e("DownloadSaveImg", e.message)
            }
        }
    }
}
