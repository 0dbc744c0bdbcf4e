/*
 * Builds destination URIs for camera photos and starts image capture or selection, either through
 * an in-app album picker or through system intents. getMediaFileUri creates a folder under the
 * public Pictures directory and returns a URI that a caller hands to a capture method, then reads
 * the photo from it. The request-code methods only start an activity, so results arrive in the
 * caller's onActivityResult; the callback variant delivers the chosen file URI directly.
 */
package com.xs.wfm.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.huantansheng.easyphotos.EasyPhotos
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.models.album.entity.Photo
import com.xs.template.UenApp
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

object PhotoUtil {
    /**
     * Subpath below the public Pictures directory: the package name followed by a picture folder.
     */
    private val ALBUM_NAME = "${UenApp.application.packageName}${File.separator}picture"

    /**
     * 获取媒体文件的uri
     */
    fun getMediaFileUri(context: Context, fileName: String? = null): Uri? {
        val dir = File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            ALBUM_NAME
        )
        // Returns null when the folder is missing and cannot be created, so callers must check the
        // URI before launching the camera.
        if (!dir.exists() && !dir.mkdirs()) {
            return null
        }
        // A null or blank name falls back to the pattern IMG_yyyyMMdd_HHmmss.jpg, so two calls
        // within the same second produce the same file name.
        val name = if (fileName.isNullOrBlank()) {
            "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss").format(Date()) + ".jpg"
        } else {
            fileName
        }
        val file = File(dir.path + File.separator + name)
        // From Android N a file URI shared with another app is refused, so a FileProvider content
        // URI is returned; its authority must match a provider declared in the manifest.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                context,
                "com.talnevel.wfm.provider",
                file
            )
        } else {
            Uri.fromFile(file)
        }
    }

    fun takePhotoWithSystemIntent(activity: Activity, requestCode: Int, callback: (Uri) -> Unit) {
        // Opens the library album limited to a single selection, with its clean and puzzle menus
        // turned off.
        val album = EasyPhotos.createAlbum(activity, false, false, GlideEngine.getInstance())
            .setFileProviderAuthority("com.xs.wfm")
            .setCount(1)
            .setCleanMenu(false).setPuzzleMenu(false)
        album.start(object : SelectCallback() {
            override fun onResult(photos: ArrayList<Photo>?, isOriginal: Boolean) {
                // Only the first photo is used; a null list or an empty path leaves the callback
                // uncalled.
                photos?.let {
                    val path = it.first().path
                    if (TextUtils.isEmpty(path)) return
                    // The callback receives a plain file URI for the chosen path, not a
                    // FileProvider URI.
                    val originalPicUri = Uri.fromFile(File(path))
                    callback.invoke(originalPicUri)
                }
            }

            // Cancelling does nothing, so the callback is not invoked.
            override fun onCancel() {

            }
        })
    }

    fun takePhotoWithSystemIntent(activity: Activity, uri: Uri, requestCode: Int) {
        // With EXTRA_OUTPUT the camera app writes the full-size image to the given URI instead of
        // returning a thumbnail.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        activity.startActivityForResult(intent, requestCode)
    }

    fun takePhotoWithSystemIntent(fragment: Fragment, uri: Uri, requestCode: Int) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri)
        fragment.startActivityForResult(intent, requestCode)
    }

    fun pickPhotoWithSystemIntent(activity: Activity, requestCode: Int) {
        //根据不同的系统版本动态获取相册Action
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            val intent = Intent()
            intent.action = Intent.ACTION_GET_CONTENT
            intent.type = "image/*"
            activity.startActivityForResult(intent, requestCode)
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Same choice as the Activity version, but the result is delivered to the fragment's
     * onActivityResult.
     */
    fun pickPhotoWithSystemIntent(fragment: Fragment, requestCode: Int) {
        //根据不同的系统版本动态获取相册Action
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            val intent = Intent()
            intent.action = Intent.ACTION_GET_CONTENT
            intent.type = "image/*"
            fragment.startActivityForResult(intent, requestCode)
        } else {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "image/*"
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
