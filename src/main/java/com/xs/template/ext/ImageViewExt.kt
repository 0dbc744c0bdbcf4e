/*
 * Loads a URL into an ImageView through Glide, tied to the view's lifecycle. Every variant returns
 * without touching the view when the URL is null or empty, so any previous image stays. Variants
 * add a disk cache strategy and listener, or an error drawable.
 */
package com.xs.template.ext

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener

fun ImageView.showImage(url: String?) {

    if (url.isNullOrEmpty()) return
    Glide.with(this)
        .load(url)
        .into(this)
}

fun ImageView.showImageListener(
    url: String?,
    strategy: DiskCacheStrategy = DiskCacheStrategy.AUTOMATIC,
    listener: RequestListener<Drawable>,
) {

    if (url.isNullOrEmpty()) return
    Glide.with(this)
        .load(url)
        .diskCacheStrategy(strategy)
        .listener(listener)
        .into(this)
}


fun ImageView.showImage(
    url: String?,
    errorResId: Int,
) {
    if (url.isNullOrEmpty()) return
    Glide.with(this)
        .load(url)
        .error(errorResId)
        .into(this)
}
