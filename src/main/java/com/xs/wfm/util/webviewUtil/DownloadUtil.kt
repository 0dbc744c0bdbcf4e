/*
 * Keeps the H5 offline package current. dowloadWebResources downloads a zip on a background
 * thread, compares its MD5 with the expected value and unzips it flat into filesDir/xs/webview.
 * The MD5 is stored under WEBVIEW_PROJECTH5MD5 only after the unzip. A call made while isDownload
 * is true returns at once. The downloaded zip is deleted in finally whatever the outcome.
 */
package com.xs.wfm.util.webviewUtil

import android.content.Context
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.XsConstant
import java.io.File
import java.net.URL
import java.security.MessageDigest
import java.util.zip.ZipInputStream
import kotlin.concurrent.thread

/**
 * H5 离线包：下载压缩包、校验 MD5、解压到 filesDir/xs/webview（WfmWebviewActivity 从这里按文件名取资源）。
 * 下载和解压期间 isDownload 为 true，页面此时走网络。
 */
class DownloadUtil private constructor() {

    companion object {
        private const val TAG = "DownloadUtil"
        private val instance = DownloadUtil()

        fun getInstance() = instance
    }

    /**
     * Volatile because the background thread clears it while other threads read it.
     */
    @Volatile
    var isDownload = false
        private set

    /**
     * 已解压过同一 MD5 的包时跳过；校验不通过则丢弃，保留原有资源
     */
    fun dowloadWebResources(context: Context, url: String?, dir: String, fileName: String, md5: String) {
        val webDir = File(context.filesDir, "xs/webview")
        // A blank url or a download already running ends the call before anything starts.
        if (url.isNullOrBlank() || isDownload) return
        // The skip needs both a case-insensitive MD5 match and an existing folder, so a missing
        // folder forces a fresh download even with the same MD5.
        if (md5.equals(SpHelper.getString(XsConstant.SpKey.WEBVIEW_PROJECTH5MD5), true) && webDir.exists()) return
        isDownload = true
        thread(name = TAG) {
            // The zip lands in the caller's dir under fileName, apart from the web folder it is
            // unpacked into.
            val zip = File(dir, fileName)
            try {
                zip.parentFile?.mkdirs()
                URL(url).openStream().use { input -> zip.outputStream().use { input.copyTo(it) } }
                // The comparison ignores case, so an uppercase expected hash matches the lowercase
                // hex from md5Of.
                if (md5Of(zip).equals(md5, true)) {
                    unzip(zip, webDir)
                    // Written only after a complete unzip; an exception thrown inside unzip skips
                    // this line.
                    SpHelper.saveValue(XsConstant.SpKey.WEBVIEW_PROJECTH5MD5, md5)
                } else {
                    KLog.e(TAG, "MD5 校验失败：$fileName")
                }
            } catch (e: Exception) {
                KLog.e(TAG, e.message)
            } finally {
                // The zip is removed whether the check passed, failed or threw. isDownload is
                // cleared last so that a new call can start.
                zip.delete()
                isDownload = false
            }
        }
    }

    private fun md5Of(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val n = input.read(buffer)
                if (n < 0) break
                digest.update(buffer, 0, n)
            }
        }
        // Each byte becomes two lowercase hex digits, 32 characters in all; %02x keeps the leading
        // zero, so byte 0x0a gives "0a".
        return digest.digest().joinToString("") { "%02x".format(it) }
    }

    /**
     * 页面按 URL 最后一段的文件名取资源，所以包内目录层级被去掉，只按文件名平铺
     */
    private fun unzip(zip: File, target: File) {
        // The old resources are wiped first, so files dropped from the new package do not linger.
        target.deleteRecursively()
        target.mkdirs()
        ZipInputStream(zip.inputStream()).use { input ->
            var entry = input.nextEntry
            while (entry != null) {
                if (!entry.isDirectory) {
                    // File(entry.name).name keeps only the last path segment: "css/app.css" is
                    // written as app.css, and a later entry with the same file name replaces an
                    // earlier one.
                    File(target, File(entry.name).name).outputStream().use { input.copyTo(it) }
                }
                entry = input.nextEntry
            }
        }
    }
}
