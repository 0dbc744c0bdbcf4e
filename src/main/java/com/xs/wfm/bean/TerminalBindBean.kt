/*
 * Holds a bound terminal's device details and daily trade totals; every field is nullable, and
 * only reportStatus can be reassigned.
 */
package com.xs.wfm.bean

data class TerminalBindBean(
    val deviceTypeName: String?,
    val deviceTypeCode: String?,
    val devNo: String?,
    val devBindTime: String?,
    val devStatus: String?,
    val dailyTotalTradeCnt: String?,
    val dailyTotalAmount: String?,
    val devPicUrl: String?,
    val termType: String?,
    var reportStatus:String?,
)
