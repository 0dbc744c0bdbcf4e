/*
 * Checks whether a client app is installed by scanning the full installed-package list for an
 * exact package name.
 */
package com.xs.wfm.util

import android.content.Context
import android.content.pm.PackageInfo

object PlatformUtils {

    fun isQQClientAvailable(context: Context): Boolean {
        // Every call lists all installed packages; from Android 11, visibility rules can hide
        // packages not declared in the manifest.
        val packages: List<PackageInfo> = context.packageManager.getInstalledPackages(0)
        packages.forEach {
            if (it.packageName == "com.tencent.mobileqq") {
                return true
            }
        }
        return false
    }

    fun isWXClientAvailable(context: Context): Boolean {
        val packages: List<PackageInfo> = context.packageManager.getInstalledPackages(0)
        packages.forEach {
            if (it.packageName == "com.tencent.mm") {
                return true
            }
        }
        return false
    }

}
