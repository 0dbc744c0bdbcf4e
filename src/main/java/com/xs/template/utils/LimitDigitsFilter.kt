/*
 * Works out the text an edit would produce and cancels the inserted text when that result does not
 * match the number pattern.
 */
package com.xs.template.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 金额输入：最多两位小数，不能以小数点开头
 */
class LimitDigitsFilter(private val digits: Int = 2) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Example: with dest "12.3", typing "4" at the end gives "12.34", which is accepted. A
        // further "5" gives "12.345", which fails, so "" is returned.
        val result = dest.substring(0, dstart) + source.subSequence(start, end) + dest.substring(dend)
        if (result.isEmpty()) return null
        return if (result.matches(Regex("^\\d+(\\.\\d{0,$digits})?$"))) null else ""
    }
}
