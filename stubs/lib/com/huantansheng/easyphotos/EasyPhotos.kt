// Stand-in for EasyPhotos (com.huantansheng.easyphotos), which no registry here serves: the album
// is the system image picker (ACTION_GET_CONTENT), run from a headless fragment of the activity.
// Each picked image is copied to a file in the cache directory, whose path the Photo carries; no
// pick calls onCancel(). Camera, menus and file provider are the library's own album screens and
// have no part here.
package com.huantansheng.easyphotos

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.huantansheng.easyphotos.callback.SelectCallback
import com.huantansheng.easyphotos.engine.ImageEngine
import com.huantansheng.easyphotos.models.album.entity.Photo
import java.io.File
import java.util.ArrayList

object EasyPhotos {
    @JvmStatic
    fun createAlbum(activity: Activity, isShowCamera: Boolean, useWidth: Boolean, imageEngine: ImageEngine?) =
        AlbumBuilder(activity as FragmentActivity)
}

class AlbumBuilder internal constructor(private val activity: FragmentActivity) {
    private var count = 1

    fun setFileProviderAuthority(authority: String) = this

    /** How many images may be picked. */
    fun setCount(count: Int) = apply { this.count = count }

    fun setCleanMenu(show: Boolean) = this

    fun setPuzzleMenu(show: Boolean) = this

    fun start(callback: SelectCallback) {
        val fragment = AlbumFragment()
        fragment.count = count
        fragment.callback = callback
        activity.supportFragmentManager.beginTransaction().add(fragment, AlbumFragment.TAG).commitNow()
        fragment.pick()
    }
}

/** Headless: starts the picker and turns its answer into Photos, then removes itself. */
class AlbumFragment : Fragment() {
    internal var count = 1
    internal var callback: SelectCallback? = null

    @Suppress("DEPRECATION")
    internal fun pick() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
        if (count > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        startActivityForResult(intent, REQUEST_CODE)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        @Suppress("DEPRECATION")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_CODE) return
        val uris = ArrayList<Uri>()
        if (resultCode == Activity.RESULT_OK && data != null) {
            val clip = data.clipData
            if (clip != null) for (i in 0 until clip.itemCount) uris += clip.getItemAt(i).uri
            else data.data?.let { uris += it }
        }
        val photos = uris.take(count).mapNotNullTo(ArrayList()) { uri -> copy(uri)?.let { Photo(it) } }
        val target = callback
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        if (photos.isEmpty()) target?.onCancel() else target?.onResult(photos, false)
    }

    /** The image in a file of its own: a file URI's own path, else a copy in the cache directory. */
    private fun copy(uri: Uri): String? {
        if (uri.scheme == "file") return uri.path
        val context = requireContext()
        return try {
            val file = File(context.cacheDir, "easyphotos_${System.nanoTime()}.jpg")
            context.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } } ?: return null
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val TAG = "EasyPhotosAlbum"
        private const val REQUEST_CODE = 0x1ea
    }
}
