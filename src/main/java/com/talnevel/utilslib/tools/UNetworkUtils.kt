/*
 * Reports whether the device has an active, connected network, returning false when the
 * ConnectivityManager or active network is unavailable.
 */
package com.talnevel.utilslib.tools

import android.content.Context
import android.net.ConnectivityManager

/**
 * 网络工具
 */
object UNetworkUtils {

    /** 当前是否有已连接的网络 */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
