/*
 * Validates user-entered ID numbers, phone numbers, passwords, SMS codes and agreement consent.
 * Each check shows a toast and returns false at the first rule that fails, so callers can simply
 * stop on false. It also offers a generic emptiness test for strings, lists, maps, arrays and JSON
 * objects, and spaces out phone numbers for display.
 */
package com.xs.template.ext

import com.xs.template.utils.VerifyUtils
import org.json.JSONObject
import kotlin.text.isBlank

fun String?.checkIdentity():Boolean{
    // Empty or whitespace-only input gets its own message, separate from a wrong length. Null
    // skips this test and fails the length check instead.
    if (this != null && this.isBlank()) {
        showToast("身份证号不能为空")
        return false
    }
    if (this == null || this.length != 18) {
        showToast("身份证号长度有误")
        return false
    }
    return  true
}
fun String?.checkPhone():Boolean{
    if (this != null && this.isBlank()) {
        showToast("手机号不能为空")
        return false
    }
    if (this == null || this.length != 11) {
        showToast("手机号长度有误")
        return false
    }
    if (!Regex("^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}|6[2567]\\d{2}|4[579]\\d{2})\\d{6}$").matches(this)) {
       showToast("手机号格式有误")
        return false
    }
    return true
}
fun Boolean?.checkPolicy(content:String? = null):Boolean{
    // Only an explicit false shows a toast. Null returns false without any message.
    if (this == false){
        if (content != null){
            showToast(content)
        }else{
            showToast("请勾选协议")
        }
    }
    return this ?: false
}
/**
 * 密码长度8~20位，并校验字符与强度
 */
fun String?.checkPwd():Boolean{
    val password = this ?: ""
    if (password.length < 8 || password.length > 20) {
        showToast("密码长度只能为8~20位")
        return false
    }
    if (!VerifyUtils.verifyPassword(password)) {
        showToast("密码不能含有特殊字符")
        return false
    }
    if (VerifyUtils.verifyPwdStrength(password)) {
        showToast("密码过于简单，请重新设置")
        return false
    }
    return true
}
fun String?.checkSmsCode():Boolean{
    if (this != null && this.isBlank()) {
        showToast("验证码不能为空")
        return false
    }
    if (this == null || this.length != 6) {
        showToast("验证码长度有误")
        return false
    }
    return true
}
fun <T> T.isBlank(): Boolean {
    when (this) {
        // Null counts as blank, but a String is blank here only when it is empty, so "  " is not
        // blank, unlike in the checks above. Types not listed are never blank.
        null -> return true
        is String -> return isEmpty()
        is List<*> -> return isEmpty()
        is Map<*, *> -> return isEmpty()
        is JSONObject -> return length() == 0
        is Array<*> -> return isEmpty()
    }
    return false
}
fun <T> T.isNotBlank() = !isBlank()

fun isNotBlanks(vararg objects: Any?): Boolean {
    // Stops at the first blank argument. With no arguments at all the result is true.
    objects.forEach {
        if (it.isBlank()) {
            return false
        }
    }
    return true
}
fun String?.toPhoneNumberShow(): String {
    var phone = this ?: ""
    var length = phone.length
    // Each inserted space shifts later indexes by one, hence length++. For example, "13812345678"
    // becomes "138 12345678" and then "138 1234 5678". Only input longer than 11 chars gets a
    // third space at index 13.
    if (length>=3){
        phone = "${phone.substring(0,3)} ${phone.substring(3,length)}"
        length++
    }
    if (length>=8){
        phone = "${phone.substring(0,8)} ${phone.substring(8,length)}"
        length++
    }
    if (length>13){
        phone = "${phone.substring(0,13)} ${phone.substring(13,length)}"
    }
    return phone
}
