/*
 * Date helpers that create a new SimpleDateFormat with Locale.CHINA on each call. A null string is
 * parsed as empty, which makes the parse throw ParseException.
 */
package com.xs.template.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {
    fun string2Date(date: String?, pattern: String): Date =
        SimpleDateFormat(pattern, Locale.CHINA).parse(date ?: "") ?: Date()

    fun date2String(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.CHINA).format(date)

    fun formatDateTimeMill(millis: Long, pattern: String = "yyyy-MM-dd"): String = date2String(Date(millis), pattern)
}
