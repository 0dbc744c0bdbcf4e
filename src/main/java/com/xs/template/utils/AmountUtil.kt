/*
 * Helpers for money amounts given as strings. Arithmetic builds BigDecimal values from the
 * strings, so decimal fractions stay exact until a Double or string result is produced. Formatting
 * uses DecimalFormat with thousands separators. The string-returning multiply, subtract and
 * rounding helpers return "0.00" for empty input and round with ROUND_UP, which rounds away from
 * zero. The object keeps no state, and each method stands alone.
 */
package com.xs.template.utils

import android.text.TextUtils
import java.math.BigDecimal
import java.text.DecimalFormat

/**
 * 涉及到金额的操作
 */
object AmountUtil {
    /**
     * 两个金额进行加法
     * @param v1  需要计算的数值
     * @param v2  需要相加的数值
     * @param decimalPointNumber 小数点位数，默认为4（当前未参与计算）
     */
    fun add(v1: String?, v2: String?, decimalPointNumber: Int = 4): Double {
        val bigDecimalV1 = BigDecimal(v1)
        val bigDecimalV2 = BigDecimal(v2)
        return bigDecimalV1.add(bigDecimalV2).toDouble()
    }

    /**
     * 两个金额进行减法
     * @param v1  需要计算的数值
     * @param v2  需要被减去的数值
     */
    fun sub(v1: String, v2: String): Double {
        val bigDecimalV1 = BigDecimal(v1)
        val bigDecimalV2 = BigDecimal(v2)
        return bigDecimalV1.subtract(bigDecimalV2).toDouble()
    }

    //比较两个数字谁大谁小
    fun compareTo(v1: String, v2: String): Int {
        val bigDecimalV1 = BigDecimal(v1)
        val bigDecimalV2 = BigDecimal(v2)
        // Returns -1, 0 or 1, and scale is ignored, so "1.0" against "1.00" gives 0.
        return bigDecimalV1.compareTo(bigDecimalV2)
    }

    /**
     * 格式化交易金额
     * 0.11>> 11
     */
    fun formatTransAmount(amount: String): String {
        val amountDouble: Double = StringUtils.ChangeTwoDecimals(amount).toDouble()
        // Rounded to the nearest cent, e.g. "0.29" gives 29 although 0.29 * 100 is 28.999999999999996.
        return "" + Math.round(amountDouble * 100)
    }

    fun formatAmountWithComma(amount: Float?): String {
        if (amount == null || amount == 0f) {
            return "0.00"
        } else {
            // Example: 1234567.5 gives "1,234,567.50". The fraction is padded or rounded to
            // exactly two digits.
            val formatter = DecimalFormat("#,##0.00")
            return formatter.format(amount)
        }

    }

    /**
     *
     * @param amount Double 要格式化的金额 e.g.:1000.00
     * @return String 逗号分割的字符串 e.g.:1,000.00
     */
    fun formatAmountWithComma(amount: Double?): String {
        if (amount == null || amount == 0.0) {
            return "0.00"
        } else {
            val formatter = DecimalFormat("#,##0.00")
            return formatter.format(amount)
        }

    }
    fun formatAmountWithComma(amount: String?): String {
        // Text that does not parse as a number, such as "abc", gives "0.00" rather than throwing.
        val double = amount?.toDoubleOrNull()
        if (amount == null || double == null || double == 0.0) {
            return "0.00"
        } else {
            return formatAmountWithComma(double)
        }
    }
    /**
     *格式化整数并加达千分位
     */
    fun formatInteger(amount: String?): String {
        if (amount == null)
            return "0"
        if (amount.isBlank()) {
            return "0"
        }
        // Text such as "12.5" or "-3" is returned as it is, without separators.
        if (!VerifyUtils.isPositiveInteger(amount)) {
            return amount
        }
        // Example: "1234567" gives "1,234,567".
        val formatter = DecimalFormat(",###")
        return formatter.format(amount.toInt())
    }


    /**
     * 金额乘以倍数。取两位小数
     */
    fun changeMultiplyDecimals(money: String, rate: String): String {
        return if (TextUtils.isEmpty(money) || TextUtils.isEmpty(rate)) {
            "0.00"
        } else {
            // Example: "10.5" × "0.033" = 0.3465, which rounds up to "0.35".
            BigDecimal(money).multiply(BigDecimal(rate)).setScale(2, BigDecimal.ROUND_UP).toString()
        }
    }

    /**
     * 金额乘以倍数。取到整数部分
     */
    fun changeMultiplyNoDecimals(money: String, multiple: String): String {
        return if (TextUtils.isEmpty(money) || TextUtils.isEmpty(multiple)) {
            "0.00"
        } else {
            // toBigInteger drops the fraction toward zero: "10.5" × "3" = 31.5 gives "31". Empty
            // input still returns "0.00".
            BigDecimal(money).multiply(BigDecimal(multiple)).toBigInteger().toString()
        }
    }

    /**
     * 金额减法。取两位小数
     */
    fun changeSubtractDecimals(money: String, rate: String): String {
        return if (TextUtils.isEmpty(money) || TextUtils.isEmpty(rate)) {
            "0.00"
        } else {
            // Example: "5" − "1.234" = 3.766, which gives "3.77".
            BigDecimal(money).subtract(BigDecimal(rate)).setScale(2, BigDecimal.ROUND_UP).toString()
        }
    }

    /**
     * 计算保留两位小数
     */
    fun changeTwoDecimals(text: String?): String {
        // Any extra digit rounds away from zero: "1.001" gives "1.01", and "-1.001" gives "-1.01".
        return if (TextUtils.isEmpty(text)) {
            "0.00"
        } else
            BigDecimal(text).setScale(2, BigDecimal.ROUND_UP).toString()
    }
}
