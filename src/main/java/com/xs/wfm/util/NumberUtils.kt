/*
 * Lenient parsing: " 12.5 " gives 12.5, while null or "abc" gives 0.0.
 */
package com.xs.wfm.util

object NumberUtils {
    /**
     * 空或非数字按 0.0 处理
     */
    fun convertToDouble(value: String?): Double = value?.trim()?.toDoubleOrNull() ?: 0.0
}
