/*
 * Validates passwords, numbers and shop names with regular expressions and character comparisons.
 */
package com.xs.template.utils

object VerifyUtils {
    /**
     * 密码：6-20 位字母、数字，不含特殊字符
     */
    fun verifyPassword(password: String): Boolean =
        password.matches(Regex("^[0-9A-Za-z]{6,20}$"))

    /**
     * 密码强度过弱（纯数字、纯字母、连续或相同的字符）返回 true
     */
    fun verifyPwdStrength(password: String): Boolean {
        // An empty string also counts as weak, because all returns true for it.
        if (password.all { it.isDigit() } || password.all { it.isLetter() }) return true
        if (password.toSet().size == 1) return true
        // Takes the differences between neighbouring chars: "1234" gives {1} and "4321" gives
        // {-1}, both weak. Any mix of steps passes.
        val steps = password.zipWithNext { a, b -> b - a }.toSet()
        return steps == setOf(1) || steps == setOf(-1)
    }

    /**
     * 正整数
     */
    fun isPositiveInteger(text: String): Boolean = text.matches(Regex("^[1-9]\\d*$"))

    /**
     * 店铺名称：只允许中文、字母、数字与括号
     */
    fun verifyShopName(name: String): Boolean = name.matches(Regex("^[\\u4e00-\\u9fa5A-Za-z0-9()（）]+$"))
}
