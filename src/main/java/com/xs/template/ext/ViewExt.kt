/*
 * Kotlin extension helpers for Android views and app-wide UI feedback: visibility toggles,
 * inflation, text reading and colouring, click handling with a 500 ms throttle, and loading
 * dialogs and toasts. The throttled click keeps its last-tap time in a tag on each view, so every
 * view has its own state and no field is shared. The dialog helpers find the current activity
 * through UenApp.getTopTask() and switch to its thread with runOnUiThread. Toasts are wrapped in
 * doInUIThread.
 */
package com.xs.template.ext

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.xs.template.UenApp
import com.xs.template.base.UenBaseActivity
import com.xs.template.utils.KLog
import com.xs.template.widget.CustomToast

/**
 * 控制控件显示隐藏
 * @receiver View
 * @return Unit
 */
fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

/**
 * ViewGroup添加子布局，省略View root = LayoutInflater.from(wrapContext??).inflate(R.layout.xxx,this,false)
 * @receiver ViewGroup
 * @param layoutResId Int
 * @return View
 */
fun ViewGroup.inflate(@androidx.annotation.LayoutRes layoutResId: Int): View =
        LayoutInflater.from(context).inflate(layoutResId, this, false)

/**
 * textView 颜色化
 * @param id Int
 * @return Unit
 */
fun TextView.textColor(@ColorRes id: Int) {
    // The colour is looked up through the view's own resources. An id that does not resolve throws
    // Resources.NotFoundException.
    setTextColor(this.resources.getColor(id))
}
/**
 * 控制EditText,TextView字符两边空格并获取字符
 * @receiver EditText
 * @return String
 */
fun EditText.takeText() = this.text.trim().toString()

/**
 * 控制EditText,TextView空格并获取字符
 * @receiver EditText
 * @return String
 */
fun EditText.takeTextWithoutSpace() = this.text.trim().toString().replace(" ", "")

/**
 * 去除EditText字符中的所有空格并获取字符
 */
fun EditText.takeTextWithOutSpace() = this.text.trim().toString().replace(" ", "")

/**
 * trim() strips leading and trailing whitespace before the result is turned into a String.
 */
fun TextView.takeText() = this.text.trim().toString()

/**
 * 设置部分文字颜色给TextView
 *
 */
fun TextView.makeText(text: String, @ColorRes colorResource: Int) {
    // The text must contain "===" at least once, or list[1] is out of range. Anything after a
    // second separator is dropped, so "a===b===c" shows only "a b".
    val list = text.split("===")
    // The separator is replaced by a single space.
    val str = "${list[0]} ${list[1]}"
    val colorText = SpannableStringBuilder(str)
    // 设置字体颜色
    val startIndex = list[0].length
    // For example, "Hello===World" becomes "Hello World" (11 chars), and endIndex is 11 − 5 = 6.
    // The span then covers indexes 6 to 11, so only the second part, "World", is coloured.
    val endIndex = colorText.length - list[1].length
    // SPAN_EXCLUSIVE_INCLUSIVE means that text later inserted at the end of the string also takes
    // the colour.
    colorText.setSpan(
        ForegroundColorSpan(
            ContextCompat.getColor(
                this.context.applicationContext,
                colorResource
            )
        ), endIndex, colorText.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE
    )
    this.text = colorText
}

/**
 * 预防view快速点击
 */
private const val MIN_DELAY_TIME = 500L
private const val TRIGGER_LAST_TIME_TAG = 1123460103

/**
 * Returns 0 when the tag was never set, so the first tap on a view always passes the 500 ms check.
 */
private var <T : View> T.triggerLastTime: Long
    get() = if (getTag(TRIGGER_LAST_TIME_TAG) != null) getTag(TRIGGER_LAST_TIME_TAG) as Long else 0L
    set(value) {
        setTag(TRIGGER_LAST_TIME_TAG, value)
    }


private const val TRIGGER_DELAY_TAG = 1123461123

private var <T : View> T.triggerDelay: Long
    get() = if (getTag(TRIGGER_DELAY_TAG) != null) getTag(TRIGGER_DELAY_TAG) as Long else -1L
    set(value) {
        setTag(TRIGGER_DELAY_TAG, value)
    }

/**
 * Taps within 500 ms of the previous tap are ignored. For taps at 0, 400 and 800 ms, only the
 * first runs block.
 */
fun <T : View> T.click(block: (T) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            if (this@click.clickEnable()) {
                KLog.d("clickEnable")
                block(v as T)
            }
        }
    })
}


/**
 * Every tap runs block immediately, without reading or writing the trigger tag.
 */
fun <T : View> T.clickNoDelay(block: (T) -> Unit) {
    setOnClickListener(object : View.OnClickListener {
        override fun onClick(v: View?) {
            KLog.d("clickNoDelay")
            block(v as T)
        }
    })
}

private fun <T : View> T.clickEnable(): Boolean {
    val currentTime = System.currentTimeMillis()
    // The check compares against the previous tap, whether that tap was accepted or not.
    val clickEnable = currentTime - triggerLastTime >= MIN_DELAY_TIME
    // The time is stored even for rejected taps. In the 0/400/800 example, the tap at 800 is
    // measured against 400 and is rejected too.
    triggerLastTime = currentTime
    return clickEnable
}

/**
 * Does nothing when there is no top task, or when it is not a UenBaseActivity.
 */
fun dismissLoadingDialog() {
    val top = UenApp.getTopTask()
    if (top != null && top is UenBaseActivity) {
        top.runOnUiThread { top.closeLoading() }
    }
}

fun showLoadingDialog(content: String = "") {
    val top = UenApp.getTopTask()
    if (top != null && top is UenBaseActivity) {
        top.runOnUiThread { top.showLoading(content) }
    }
}

/**
 * showToast("x") resolves to this overload, because Kotlin prefers the candidate that needs no
 * default arguments.
 */
fun showToast(msg: String) {
    doInUIThread {
        CustomToast.makeText(UenApp.application, msg, Toast.LENGTH_SHORT, CustomToast.DEFAULT).show()
    }
}

fun showToast(msg: String, toastType: Int = CustomToast.DEFAULT) {
    doInUIThread {
        CustomToast.makeText(UenApp.application, msg, Toast.LENGTH_SHORT,toastType).show()
    }
}

/**
 * Without the rename, this String receiver extension would compile to the same JVM signature as
 * showToast(String, Int) and clash with it.
 */
@JvmName("showToastOf")
fun String.showToast(toastType: Int = CustomToast.DEFAULT) = showToast(this, toastType)
