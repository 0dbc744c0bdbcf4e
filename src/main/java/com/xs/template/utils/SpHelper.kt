/*
 * Stores and reads values in the private preferences file "uen_sp" of UenApp.application. Each
 * write picks the typed put method from the runtime type of the value.
 */
package com.xs.template.utils

import android.content.Context
import android.content.SharedPreferences
import com.xs.template.UenApp

/**
 * SharedPreferences 读写：按值的类型保存，读取时给出默认值
 */
object SpHelper {
    private const val SP_NAME = "uen_sp"

    /**
     * The preferences are fetched again on every access, so UenApp.application must be set before
     * the first call.
     */
    private val sp: SharedPreferences
        get() = UenApp.application.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun saveValue(key: String, value: Any?) {
        val editor = sp.edit()
        // Types other than Boolean, Int, Long and Float, such as Double, are stored as their
        // toString text. A null value goes to putString, which Android treats as removing the key.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value?.toString())
        }
        editor.apply()
    }

    /**
     * A stored null string also falls back to default.
     */
    fun getString(key: String, default: String = ""): String = sp.getString(key, default) ?: default

    fun getBoolean(key: String, default: Boolean): Boolean = sp.getBoolean(key, default)

    fun getInt(key: String, default: Int): Int = sp.getInt(key, default)
}
