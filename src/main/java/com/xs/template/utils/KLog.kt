/*
 * Sends messages to android.util.Log at five levels, under a caller tag or the shared default tag.
 * The one-argument forms turn any object into text and pass it on to the two-argument forms.
 */
package com.xs.template.utils

import android.util.Log

/**
 * 日志工具：d/i/w/e/a 各有 (msg) 与 (tag, msg) 两种形式，tag 缺省为 "KLog"
 */
object KLog {
    private const val DEFAULT_TAG = "KLog"

    @JvmStatic
    fun d(msg: Any?) = d(DEFAULT_TAG, msg.toString())

    @JvmStatic
    fun d(tag: String, msg: String?) {
        Log.d(tag, msg.toString())
    }

    @JvmStatic
    fun i(msg: Any?) = i(DEFAULT_TAG, msg.toString())

    @JvmStatic
    fun i(tag: String, msg: String?) {
        Log.i(tag, msg.toString())
    }

    @JvmStatic
    fun w(msg: Any?) = w(DEFAULT_TAG, msg.toString())

    @JvmStatic
    fun w(tag: String, msg: String?) {
        Log.w(tag, msg.toString())
    }

    @JvmStatic
    fun e(msg: Any?) = e(DEFAULT_TAG, msg.toString())

    @JvmStatic
    fun e(tag: String, msg: String?) {
        Log.e(tag, msg.toString())
    }

    @JvmStatic
    fun a(msg: Any?) = a(DEFAULT_TAG, msg.toString())

    @JvmStatic
    fun a(tag: String, msg: String?) {
        // The a level is sent through Log.wtf rather than through a separate priority.
        Log.wtf(tag, msg.toString())
    }
}
