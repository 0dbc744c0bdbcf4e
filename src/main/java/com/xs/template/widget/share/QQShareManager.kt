/*
 * Shares one local image through an ACTION_SEND Intent limited to the platform's package. The file
 * is exposed through FileProvider with a temporary read grant.
 */
package com.xs.template.widget.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

/**
 * 图片分享：把本地图片交给分享平台的应用（系统分享 Intent）
 */
class QQShareManager(private val activity: Activity?, private val appId: String?) {

    /**
     * path 为图片文件，或只放了一张图片的目录
     */
    fun shareImage(path: String, targetUrl: String?, title: String, summary: String, platform: SharePlatform, listener: Any?) {
        val activity = activity ?: return
        // For a directory, the most recently modified entry is shared. An empty or unreadable
        // directory ends the call.
        val file = File(path).let { if (it.isDirectory) it.listFiles()?.maxByOrNull { f -> f.lastModified() } else it } ?: return
        // The authority is the package name, so the manifest's FileProvider must declare that same
        // authority, or getUriForFile throws.
        val uri: Uri = FileProvider.getUriForFile(activity, activity.packageName, file)
        val intent = Intent(Intent.ACTION_SEND)
            .setType("image/*")
            .setPackage(platform.packageName)
            .putExtra(Intent.EXTRA_STREAM, uri)
            .putExtra(Intent.EXTRA_TITLE, title)
            .putExtra(Intent.EXTRA_TEXT, targetUrl ?: summary)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // resolveActivity returns null when the platform app is not installed, and the share is
        // then dropped without notice.
        if (intent.resolveActivity(activity.packageManager) != null) activity.startActivity(intent)
    }
}
