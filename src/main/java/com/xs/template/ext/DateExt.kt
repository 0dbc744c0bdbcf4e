/*
 * Builds yyyyMMdd strings for today shifted by a day count. fillZero pads single digits, and
 * Calendar rolls month and year over.
 */
package com.xs.template.ext

import java.util.Calendar

/**
 * 不足10的补0
 */
fun fillZero(value: Int): String {
    return if (value >= 10) value.toString() else "0$value"
}

/**
 * 获得某天的日期 (相当于当前日期 往后加减某天)
 * day 天数
 */
fun getDateString(day: Int): String {
    val calendar = Calendar.getInstance()
    calendar.add(Calendar.DATE, day)
    return calendar.get(Calendar.YEAR).toString() + fillZero(calendar.get(Calendar.MONTH) + 1) + fillZero(calendar.get(Calendar.DATE))
}
