/*
 * Prefers ANDROID_ID when the system returns a non-blank one. Otherwise it returns a random UUID
 * that SpHelper saves under "udid" and gives back on later calls.
 */
package com.xs.template.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import java.util.UUID

object Utils {
    /**
     * 设备唯一标识：ANDROID_ID，取不到时生成一个并保存
     */
    @SuppressLint("HardwareIds")
    fun getUDID(context: Context): String {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        if (!androidId.isNullOrBlank()) return androidId
        return SpHelper.getString("udid").ifBlank {
            UUID.randomUUID().toString().also { SpHelper.saveValue("udid", it) }
        }
    }
}
