/*
 * Helpers that load a drawable through ContextCompat and put one drawable on a TextView side at
 * its intrinsic size, clearing the other three sides. setDrawableEnd follows layout direction,
 * while setDrawableRight always uses the right side.
 */
package com.xs.template.ext

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

fun Context.drawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)

fun TextView.setDrawableTop(drawable: Drawable?) =
    setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)

fun TextView.setDrawableRight(drawable: Drawable?) =
    setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)

fun TextView.setDrawableEnd(drawable: Drawable?) =
    setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null)
