/*
 * Checks whether an app is installed by asking PackageManager for its package info.
 * NameNotFoundException means it is not installed.
 */
package com.xs.wfm.util

import android.content.Context
import android.content.pm.PackageManager

object PackageUtils {
    /**
     * 是否安装了指定包名的应用（Android 11 起需在清单 <queries> 中声明该包名）
     */
    fun checkApkExist(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
