/*
 * Starts and cancels file downloads through the system DownloadManager. downloadFile returns the
 * task id, which clearCurrentTask takes and the completion broadcast carries.
 */
package com.xs.wfm.util

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File

object UenUtils {
    /** 下载目录：外部存储根目录下的 XsDownload */
    private const val DOWNLOAD_DIR = "XsDownload"

    /**
     * 用系统 DownloadManager 下载到 XsDownload/fileName，返回任务 id；完成广播由 DownloadCompleteReceiver 接收
     */
    fun downloadFile(context: Context, url: String, fileName: String): Long {
        // The file goes to XsDownload/fileName under the external storage root, and the folder is
        // created before the request is queued.
        val target = File(File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR), fileName)
        target.parentFile?.mkdirs()
        // VISIBILITY_VISIBLE_NOTIFY_COMPLETED keeps the notification visible while running and
        // after completion.
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(target))
        return downloadManager(context).enqueue(request)
    }

    /**
     * 取消（并删除）指定的下载任务
     */
    fun clearCurrentTask(context: Context, downloadId: Long) {
        // DownloadManager.remove cancels the task and also deletes any file it already wrote.
        downloadManager(context).remove(downloadId)
    }

    private fun downloadManager(context: Context) =
        context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
}
