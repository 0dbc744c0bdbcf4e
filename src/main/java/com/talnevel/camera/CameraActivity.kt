/*
 * Opens the system camera with a cache file as its output, then reads back that file or, failing
 * that, the thumbnail in the result intent. It compresses the photo off the main thread and stores
 * the bitmap, bytes and Base64 in CameraResult before finishing with RESULT_OK. Subclasses change
 * only hint, a toast shown just before launch. photoPath links the launch to its result and
 * survives recreation through the saved state. Each failure goes through fail, which toasts, sets
 * RESULT_CANCELED and finishes; a cancelled capture finishes the same way without a toast.
 */
package com.talnevel.camera

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import com.talnevel.utilslib.image.compress.RxCompress
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * 拍照页面：调起系统相机（MediaStore.ACTION_IMAGE_CAPTURE），照片写入缓存目录的文件；
 * 拿不到文件时用相机返回的缩略图。照片压缩到 1000KB 以内后写入 [CameraResult]，以 RESULT_OK 结束。
 * 取消或失败时以 RESULT_CANCELED 结束，CameraResult 不变。
 */
open class CameraActivity : Activity() {

    /**
     * Set only when FileProvider gave a content uri; otherwise it stays null and readPhoto falls
     * back to the thumbnail.
     */
    private var photoPath: String? = null
    private var disposable: Disposable? = null

    /** 打开相机前提示的文字，null 不提示 */
    protected open fun hint(): String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoPath = savedInstanceState?.getString(KEY_PATH)
        // On recreation the capture is already running and its result still arrives in
        // onActivityResult, so launching again would open a second camera.
        if (savedInstanceState == null) openCamera()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PATH, photoPath)
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The timestamp in milliseconds gives each capture its own file name, and mkdirs creates
        // the camera folder on first use.
        val file = File(File(cacheDir, "camera").apply { mkdirs() }, "${System.currentTimeMillis()}.jpg")
        // 清单里没有对应的 FileProvider 时只能拿缩略图
        val uri: Uri? = try {
            FileProvider.getUriForFile(this, packageName, file)
        } catch (e: IllegalArgumentException) {
            null
        }
        if (uri != null) {
            photoPath = file.absolutePath
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            // The grants let the camera app write the photo through the content uri and read it
            // back.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        hint()?.let { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        try {
            startActivityForResult(intent, REQUEST_CAPTURE)
        } catch (e: ActivityNotFoundException) {
            fail("未找到可用的相机")
        } catch (e: SecurityException) {
            fail("没有相机权限")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CAPTURE) return
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        val bytes = readPhoto(data)
        if (bytes == null) {
            fail("拍照失败，请重新拍照")
            return
        }
        // Compression runs on the io scheduler and the result is handled on the main thread;
        // disposable is kept so onDestroy can cancel it.
        disposable = RxCompress.get().toBytes(bytes, MAX_KB)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ compressed ->
                val bitmap = BitmapFactory.decodeByteArray(compressed, 0, compressed.size)
                // Also reached when RxCompress returns an empty array, which does not decode.
                if (bitmap == null) {
                    fail("拍照失败，请重新拍照")
                } else {
                    // All three fields are written before setResult, so the caller can read them
                    // in its onActivityResult.
                    CameraResult.bitmap = bitmap
                    CameraResult.bytes = compressed
                    CameraResult.base64 = RxCompress.byteToBase64(compressed)
                    setResult(RESULT_OK)
                    finish()
                }
            }, { fail("压缩图片失败") })
    }

    /** 先读拍照文件，没有则取 data 里的缩略图 */
    private fun readPhoto(data: Intent?): ByteArray? {
        val file = photoPath?.let { File(it) }
        // length() is 0 both for a missing file and for one the camera never wrote, so either case
        // falls through to the thumbnail.
        if (file != null && file.length() > 0) {
            // The cache file is deleted as soon as it has been read.
            return file.readBytes().also { file.delete() }
        }
        @Suppress("DEPRECATION")
        val thumbnail = data?.extras?.get("data") as? Bitmap ?: return null
        return ByteArrayOutputStream().also { thumbnail.compress(Bitmap.CompressFormat.JPEG, 100, it) }.toByteArray()
    }

    private fun fail(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        setResult(RESULT_CANCELED)
        finish()
    }

    override fun onDestroy() {
        // Disposing before super stops a pending compression from calling setResult or finish on a
        // destroyed activity.
        disposable?.dispose()
        super.onDestroy()
    }

    companion object {
        private const val REQUEST_CAPTURE = 0x101
        private const val KEY_PATH = "photo_path"
        /**
         * RxCompress multiplies this by 1024, so the limit is 1,024,000 bytes.
         */
        private const val MAX_KB = 1000
    }
}
