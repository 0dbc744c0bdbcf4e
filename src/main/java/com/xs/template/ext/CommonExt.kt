/*
 * Small Android helpers: string and layout lookups on Context or Fragment, soft keyboard show and
 * hide, color lookup, dp-to-pixel conversion, window brightness and delayed callbacks. Each helper
 * is a thin wrapper over a platform or AndroidX call and keeps no state of its own. The keyboard
 * helpers fetch InputMethodManager from the view's or activity's context on every call.
 */
package com.xs.template.ext

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

fun Fragment.get(@StringRes resId: Int): String = getString(resId)

fun Context.get(@StringRes resId: Int): String = getString(resId)

fun Context.inflate(@LayoutRes layoutId: Int): View {
    // A null root means the layout's root LayoutParams are not applied and the view is returned
    // unattached.
    return LayoutInflater.from(this).inflate(layoutId, null)
}

fun Context.inflate(@LayoutRes layoutId: Int,root: ViewGroup, attachToRoot: Boolean): View {
    return LayoutInflater.from(this).inflate(layoutId, root, attachToRoot)
}

//显示软键盘
fun showKeyboard(view: View) {
    val inputManager = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The view is focused first so that the keyboard is shown for this view.
    view.requestFocus()
    inputManager.showSoftInput(view, 0)
}

//隐藏键盘
fun hideKeyboard(view: View) {
    // The nullable lookup and the as? cast make this do nothing when no InputMethodManager is
    // returned.
    view.context.getSystemService(Context.INPUT_METHOD_SERVICE)?.let {
        val inputManager = it as? InputMethodManager
        inputManager?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}


/**
 * 华为手机 Toast相关方法会盖住键盘 解决
 *
 */
fun doHuaWeToastCovered(activity: Activity) {
    // The comparison is case-sensitive, so only the exact lowercase manufacturer string matches.
    if (Build.MANUFACTURER == "huawei") {
        val window = activity.window
        val window_view = window.decorView
        val focus_view = window_view.findFocus()
        if (focus_view is EditText) {
            //检测输入类型
            if (focus_view.inputType == InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT || focus_view.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT) {
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(focus_view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }

}


@ColorInt
fun Activity.takeColor(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

@ColorInt
fun Context.takeColor(@ColorRes colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}

/**
 * Example: 10.toPx at density 2.75 gives 27.5, which is truncated to 27 rather than rounded.
 */
fun Int.toPx(context: Context): Int =
        (this * context.resources.displayMetrics.density).toInt()

fun Activity.setWindowBrightness(brightness: Float) {
    //Window对象, 获取当前屏幕的属性
    val mWindow = this.window
    //LayoutParams属性
    val mLayoutParams = mWindow.attributes
    //这里的取值范围为0~1f;
    mLayoutParams.screenBrightness = brightness
    //把更改的属性重新设置到属性集中
    mWindow.attributes = mLayoutParams
}


/**
 * 带有延迟的方法
 * @param milliseconds 需要延迟的时间
 * @param action 需要执行的操作，回调
 */
fun delay(milliseconds: Long, action: () -> Unit) {
    // Handler() binds to the calling thread's Looper, so the caller's thread must have one, and
    // action runs on that thread.
    Handler().postDelayed({
        action()
    }, milliseconds)
}

/**
 * JvmName keeps this from clashing with the top-level hideKeyboard(View), which has the same JVM
 * signature.
 */
@JvmName("hideKeyboardOf")
fun View.hideKeyboard() = hideKeyboard(this)
