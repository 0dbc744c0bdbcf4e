/*
 * Rounds numeric text half-up to two decimals: "1.005" gives "1.01" and "2" gives "2.00".
 * Non-numeric text makes BigDecimal throw NumberFormatException.
 */
package com.xs.template.utils

import java.math.BigDecimal

object StringUtils {
    /**
     * 四舍五入保留两位小数，空串为 "0.00"
     */
    fun ChangeTwoDecimals(text: String?): String =
        if (text.isNullOrBlank()) "0.00" else BigDecimal(text).setScale(2, BigDecimal.ROUND_HALF_UP).toString()
}
