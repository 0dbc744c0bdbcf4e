/*
 * Provides view visibility shortcuts and string helpers for card-type labels, encryption of
 * non-blank strings and phone validation that shows an error toast for the first failed check.
 */
package com.xs.wfm.util

import android.view.View
import com.xs.template.ext.showToast
import com.xs.template.widget.CustomToast

/**
 * view显示
 */
fun View.show() {
    visibility = View.VISIBLE
}

/**
 * view隐藏,不占位置
 */
fun View.hide() {
    visibility = View.GONE
}

/**
 * view隐藏，占位置
 */
fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * Maps CC, SC and DC to card-type labels; other codes and null or blank input come back unchanged.
 */
fun String?.cardTypeName(): String? = if (this.isNullOrBlank().not()) {
    when (this) {
        "CC" -> "信用卡"
        "SC" -> "准贷记卡"
        "DC" -> "储蓄卡"
        else -> this
    }
} else {
    this
}

@Throws(Exception::class)
fun String.encryptString(pwdKey: String = "YOUR_PWD_KEY"): String {
    // Blank input is returned as is and never reaches AESUtil; exceptions from AESUtil propagate.
    return if (isBlank()) this
    else AESUtil.encrypt(this, pwdKey)
}

@Throws(Exception::class)
fun String.decryptString(pwdKey: String = "YOUR_PWD_KEY"): String {
    return if (isBlank()) this
    else AESUtil.decrypt(this, pwdKey)
}

fun String?.checkPhoneV2(): Boolean {
    // Checks stop at the first failure: blank, then length not 11 (null lands here), then the
    // pattern; a 10-digit string gets the length toast.
    if (this != null && this.isBlank()) {
        showToast("手机号不能为空", CustomToast.ERROR)
        return false
    }
    if (this == null || this.length != 11) {
        showToast("手机号长度有误", CustomToast.ERROR)
        return false
    }

    val regex =
        "^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$"
    if (!regex.toRegex().matches(this)) {
        showToast("手机号格式有误", CustomToast.ERROR)
        return false
    }

    return true
}
