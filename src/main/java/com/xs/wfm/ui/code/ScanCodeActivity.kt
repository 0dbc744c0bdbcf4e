/*
 * Takes a photo with the system camera and decodes a QR code or barcode from it with ZXing.
 * onCreate launches the camera only on a fresh start. photoPath survives recreation through the
 * saved state, so a result arriving after recreation can still find the full-size file.
 * onActivityResult reads the photo (the full file or else the thumbnail), decodes it, and finishes
 * with the text, or with a cancel after a toast.
 */
package com.xs.wfm.ui.code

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
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.ReaderException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.talnevel.zxing.client.android.ScanConfig
import java.io.File

/**
 * 扫码：调起系统相机拍下二维码／条形码，用 ZXing 识别，以 RESULT_OK 返回 "result"（识别出的文字）。
 * 取消、拍照失败或识别不出时以 RESULT_CANCELED 结束。可选 extra "scan_config"：ScanConfig（提示文字）。
 */
open class ScanCodeActivity : Activity() {

    /**
     * Absolute path of the full-size photo file; stays null when no FileProvider URI could be
     * made.
     */
    private var photoPath: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        photoPath = savedInstanceState?.getString(KEY_PATH)
        // On recreation the camera was already launched; launching again would start a second
        // capture.
        if (savedInstanceState == null) openCamera()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(KEY_PATH, photoPath)
    }

    private fun openCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Each capture gets a new file under cacheDir/scan, and the folder is created if it is
        // missing.
        val file = File(File(cacheDir, "scan").apply { mkdirs() }, "${System.currentTimeMillis()}.jpg")
        // 清单里没有对应的 FileProvider 时只能拿相机返回的缩略图
        val uri: Uri? = try {
            // The authority is the package name; getUriForFile throws IllegalArgumentException
            // when no provider matches it or the path is not covered.
            FileProvider.getUriForFile(this, packageName, file)
        } catch (e: IllegalArgumentException) {
            null
        }
        if (uri != null) {
            photoPath = file.absolutePath
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
            // The camera app needs write access to the content URI to store the full-size photo
            // there.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        (this.intent.getSerializableExtra(EXTRA_CONFIG) as? ScanConfig)?.promptText?.takeIf { it.isNotBlank() }
            ?.let { Toast.makeText(this, it, Toast.LENGTH_LONG).show() }
        // A missing camera app or a SecurityException finishes with a message instead of crashing.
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
        // Results for other request codes are left alone.
        if (requestCode != REQUEST_CAPTURE) return
        // A cancelled capture finishes with RESULT_CANCELED and no toast.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        // fail returns Unit, so return fail(...) shows the message, finishes the activity and
        // leaves this method.
        val bitmap = readPhoto(data) ?: return fail("拍照失败，请重新拍照")
        val text = decode(bitmap) ?: return fail("未识别到二维码／条形码，请对准后重新拍照")
        setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT, text))
        finish()
    }

    /** 先读拍照文件（缩小到长边不超过 MAX_SIDE），没有则取 data 里的缩略图 */
    private fun readPhoto(data: Intent?): Bitmap? {
        val file = photoPath?.let { File(it) }
        // An empty or missing file means the camera wrote nothing there, so the thumbnail in data
        // is used instead.
        if (file != null && file.length() > 0) {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.path, bounds)
            var sample = 1
            // The sample size doubles until the long side fits: 4000×3000 gives 4000/1 = 4000,
            // then 4000/2 = 2000 ≤ 2048, so sample 2 decodes to 2000×1500.
            while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
            return BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
                .also { file.delete() }
        }
        // Without an output URI the capture intent returns a small bitmap under "data"; the result
        // is null when it is absent.
        @Suppress("DEPRECATION")
        return data?.extras?.get("data") as? Bitmap
    }

    private fun decode(bitmap: Bitmap): String? {
        // Copies every ARGB pixel for RGBLuminanceSource; a 2000×1500 bitmap needs 3,000,000 ints,
        // which MAX_SIDE keeps bounded.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val image = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        return try {
            // TRY_HARDER spends more time searching, and MultiFormatReader tries each format it
            // supports; not-found, checksum and format errors are all ReaderException and become
            // null.
            MultiFormatReader().decode(image, mapOf(DecodeHintType.TRY_HARDER to true)).text
        } catch (e: ReaderException) {
            null
        }
    }

    private fun fail(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * MAX_SIDE caps the decoded long side, and KEY_PATH keys photoPath in the saved state.
     */
    companion object {
        const val EXTRA_CONFIG = "scan_config"
        const val EXTRA_RESULT = "result"
        private const val REQUEST_CAPTURE = 0x102
        private const val KEY_PATH = "photo_path"
        private const val MAX_SIDE = 2048
    }
}
