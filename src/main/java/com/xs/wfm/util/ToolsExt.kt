/*
 * Collects app-wide helpers: copying text to the clipboard, role and organisation-level checks,
 * and Glide loaders that rotate bitmaps to a fixed orientation. The checks compare strings stored
 * under login keys with XsConstant values, so they reflect whatever the login flow last saved.
 */
package com.xs.wfm.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.XsConstant

fun Context.clipBoard(str: String) {
    val cm: ClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // Replaces the current primary clip with plain text.
    cm.setPrimaryClip(ClipData.newPlainText("Label", str))
}

// 是否是服务商角色
fun isServiceProviderRole(): Boolean{
    return SpHelper.getString("login_role") == XsConstant.RoleType.SERVICE_PROVIDER_ROLE
}

// 是否是业务员角色
fun isSalesmanRole(): Boolean{
    return SpHelper.getString("login_role") == XsConstant.RoleType.SALESMAN_ROLE
}


fun ImageView.loadImageVertical(url: String?) {
    val imageView = this
    // The bitmap is loaded into a custom target so its orientation can be checked first. Landscape
    // images (width greater than height) are rotated 270 degrees before display.
    Glide.with(imageView).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
        // Nothing is cleared here, so the view keeps the last bitmap it was given.
        override fun onLoadCleared(placeholder: Drawable?) {
        }
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // A square bitmap is not treated as landscape and is shown unrotated.
            if (resource.width > resource.height){
                imageView.setImageBitmap(BitmapUtil.rotateBitmap(resource, 270))
            } else {
                imageView.setImageBitmap(resource)
            }
        }
    })
}

fun ImageView.loadImageH(url: String?) {
    val imageView = this
    Glide.with(imageView).asBitmap().load(url).into(object : CustomTarget<Bitmap>() {
        override fun onLoadCleared(placeholder: Drawable?) {
        }
        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            // Mirrors loadImageVertical: an 800x1200 bitmap is rotated by -90 degrees, while a
            // 1200x800 or square one is shown unchanged.
            if (resource.height > resource.width){
                imageView.setImageBitmap(BitmapUtil.rotateBitmap(resource, -90))
            } else {
                imageView.setImageBitmap(resource)
            }
        }
    })
}

fun isOrgLvl1(): Boolean {
    // True only when the stored organisation level equals the level-one constant.
    return SpHelper.getString("login_orgLv") == XsConstant.LEVEL.ORG_LEVEL_1
}
