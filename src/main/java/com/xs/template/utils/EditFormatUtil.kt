/*
 * Attaches a watcher that regroups an EditText's content with spaces after every change. The
 * watcher strips all spaces and rebuilds the groups with format. Only spaces are removed, so other
 * characters, such as a letter in an ID number, are grouped like digits.
 */
package com.xs.template.utils

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * 输入时按分组加空格：手机号 3-4-4，身份证 6-8-4，银行卡每 4 位
 */
object EditFormatUtil {
    fun phoneNumAddSpace(editText: EditText) = addSpace(editText, intArrayOf(3, 4, 4))

    fun idCardAddSpace(editText: EditText) = addSpace(editText, intArrayOf(6, 8, 4))

    fun bankCardNumAddSpace(editText: EditText) = addSpace(editText, IntArray(6) { 4 })

    private fun addSpace(editText: EditText, groups: IntArray) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val raw = s?.toString() ?: return
                val formatted = format(raw.replace(" ", ""), groups)
                if (formatted != raw) {
                    // Detaching during setText keeps this change from re-entering
                    // afterTextChanged. Because formatting only happens when the text differs, the
                    // loop ends. The cursor always moves to the end.
                    editText.removeTextChangedListener(this)
                    editText.setText(formatted)
                    editText.setSelection(formatted.length)
                    editText.addTextChangedListener(this)
                }
            }
        })
    }

    /**
     * Groups are filled in order and joined by single spaces, e.g. "12345678901" with 3-4-4 gives
     * "123 4567 8901". Characters beyond the last group are appended with no space, so a 25th
     * bank-card digit joins the sixth group.
     */
    fun format(digits: String, groups: IntArray): String {
        val sb = StringBuilder()
        var index = 0
        for (size in groups) {
            if (index >= digits.length) break
            if (sb.isNotEmpty()) sb.append(' ')
            sb.append(digits, index, minOf(index + size, digits.length))
            index += size
        }
        if (index < digits.length) sb.append(digits.substring(index))
        return sb.toString()
    }
}
