/*
 * Handles the system download-complete broadcast. It looks the download up by id in
 * DownloadManager, then shows a success toast with the saved path or a failure toast.
 */
package com.xs.wfm.util

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.xs.template.ext.showToast
import com.xs.template.widget.CustomToast

/**
 * 系统下载完成广播（动态注册 ACTION_DOWNLOAD_COMPLETE）：提示结果和保存位置
 */
class DownloadCompleteReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        // A broadcast without a download id leaves nothing to look up.
        if (id == -1L) return
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        manager.query(DownloadManager.Query().setFilterById(id))?.use {
            // An id the manager no longer knows, for example a task already removed, yields an
            // empty cursor and no toast.
            if (!it.moveToFirst()) return
            val status = it.getInt(it.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                val path = it.getString(it.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI))
                // COLUMN_LOCAL_URI holds a URI string; parsing it and taking path shows the plain
                // filesystem path.
                showToast("下载完成，文件已保存至：${android.net.Uri.parse(path).path}", CustomToast.SUCCESS)
            } else {
                // Every status other than successful reaches this branch.
                showToast("下载失败，请稍后重试", CustomToast.ERROR)
            }
        }
    }
}
