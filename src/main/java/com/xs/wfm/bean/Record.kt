/*
 * Holds an optional address: province, city and county names with their codes, a detail line, and
 * longitude and latitude kept as strings.
 */
package com.xs.wfm.bean

import java.io.Serializable

data class Record(
        var province: String? = null,
        var city: String? = null,
        var county: String? = null,
        var addrDetail: String? = null,
        var provinceCode: String? = null,
        var cityCode: String? = null,
        var countyCode: String? = null,
        var longitude: String? = null,
        var latitude: String? = null
): Serializable
