/*
 * Holds the device's last known location: setLocationData copies fields from a TencentLocation,
 * skipping blank ones, and isLocation reports whether enough of them are filled. Province, city,
 * address and coordinates live in the instance. County is read and written through SpHelper
 * instead, so every instance shares it and it is kept between runs.
 */
package com.xs.wfm.base

import com.tencent.map.geolocation.TencentLocation
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper

class LocationBean {
    var province: String? = null
    var city: String? = null

    var address:String? = null
    var longitude:Double? = null
    var latitude:Double? = null

    /**
     * Has no backing field, and a null or empty value is saved as an empty string.
     */
    var county: String?
        get() = SpHelper.getString(XsConstant.AppConfig.SP_county, "")
        set(county) {
            if (county.isNullOrEmpty()) {
                SpHelper.saveValue(XsConstant.AppConfig.SP_county,"")
            } else {
                SpHelper.saveValue(XsConstant.AppConfig.SP_county, county)
            }
        }

    /**
     * A null t changes nothing but the log line. A blank field keeps its earlier value, while
     * coordinates are always overwritten when t is non-null.
     */
    fun  setLocationData(t: TencentLocation?) {
        if(!t?.province.isNullOrBlank()) {
            province = t?.province
        }
        if(!t?.city.isNullOrBlank()) {
            city = t?.city
        }
        if(!t?.district.isNullOrBlank()) {
            county = t?.district
        }
        if(!t?.address.isNullOrBlank()) {
            address = t?.address
        }
        if (t != null) {
            longitude = t.longitude
            latitude = t.latitude
        }

        KLog.d(toString())
    }

    override fun toString(): String {
        return "LocationBean(province=$province, city=$city, county=$county, address=$address, longitude=$longitude, latitude=$latitude)"
    }

    /**
     * County is not checked here. For the five listed cities, a passing call also overwrites the
     * stored county.
     */
    fun isLocation(): Boolean {
        if (province.isNullOrBlank() || city.isNullOrBlank() ||
            address.isNullOrBlank() || longitude == null || latitude == null) {
            return false
        }
        // cities without a district level use the city name as the county
        when (city){
            "三沙市", "中山市", "东莞市", "儋州市", "嘉峪关市" -> {
                this.county = this.city
            }
        }
        return true
    }
}
