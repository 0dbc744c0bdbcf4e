/*
 * TextView helpers that set text as spans. One applies a sans-serif typeface to trimmed text, and
 * two color part of a string. The color can be a range given by index or the first occurrence of a
 * key.
 */
package com.xs.wfm.util.ext

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.TypefaceSpan
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.xs.template.ext.takeColor
import com.xs.wfm.base.App

fun TextView.textDim(value: String?) {
    // A null or blank value shows as empty text.
    val text = if (value.isNullOrBlank()) "" else value.trim()

    val spannableString = SpannableString(text)
    // The span covers the whole trimmed text. For blank input the length is 0, so the span is
    // empty.
    spannableString.setSpan(TypefaceSpan("sans-serif"), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

    setText(spannableString)
}

fun TextView.changeForegroundColor(start: Int, end: Int, colorId: Int, value: String) {
    this.text = SpannableStringBuilder(value).also {
        // The color id is resolved through the view's context. start is inclusive and end is
        // exclusive, both as indices into value.
        it.setSpan(ForegroundColorSpan(ContextCompat.getColor(this.context, colorId)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}

fun TextView.changeForegroundColor2(str: String, key: String, @ColorRes color: Int) {
    //要修改位置起始位置
    val start = str.indexOf(key)
    val spannable = SpannableString(str)
    val colorSpan = ForegroundColorSpan(App.instance.takeColor( color))
    // Only the first occurrence is colored. For example, str "Total 5" and key "5" give start 6
    // and end 7.
    spannable.setSpan(colorSpan, start, start + key.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
    text = spannable
}
