/*
 * Returns Tencent's location manager, bound to the application-wide App.instance context.
 */
package com.xs.wfm.ui

import com.tencent.map.geolocation.TencentLocationManager
import com.xs.wfm.base.App

object LocationTencentManager {

    fun getInstance(): TencentLocationManager {
        return TencentLocationManager.getInstance(App.instance)
    }

}
