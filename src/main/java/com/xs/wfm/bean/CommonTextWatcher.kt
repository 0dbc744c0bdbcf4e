/*
 * Gives empty bodies to beforeTextChanged and onTextChanged, so an implementer only needs to
 * override afterTextChanged.
 */
package com.xs.wfm.bean

import android.text.TextWatcher

/**
 * 只需实现 afterTextChanged 的输入监听
 */
interface CommonTextWatcher : TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
}
