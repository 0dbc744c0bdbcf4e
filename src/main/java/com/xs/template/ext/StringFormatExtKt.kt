/*
 * Masks personal data for display, such as ID numbers, names, bank cards and phone numbers, by
 * replacing index ranges with asterisks. It also derives a pinyin index letter and a
 * comma-formatted amount through helper utilities.
 */
package com.xs.template.ext

import com.xs.template.utils.AmountUtil
import com.xs.template.utils.CharacterParser
import kotlin.text.isBlank

/**
 * 身份证号隐私化 将startIndex到endIndex(不含)之间替换为number个*
 */
fun String.idNoEncrypt(startIndex:Int,endIndex:Int,number:Int) :String{
    if (this.isBlank()){
        return this
    }
    // Strings shorter than 18 chars come back unmasked. The star count is number, independent of
    // endIndex - startIndex.
    if (this.length<18){
        return this
    }
    var temp = ""
    for (i in 0 until number){
        temp = "$temp*"
    }
    return replaceRange(startIndex,endIndex,temp)
}

/**
 * 姓名隐私化 将前number位替换为*
 * @param number 掩盖的长度
 */
fun String.nameEncrypt(number:Int) :String{
    if (this.isBlank()){
        return this
    }
    if (this.length<number){
        return this
    }
    var temp = ""
    for (i in 0 until number){
        temp = "$temp*"
    }
    // With number 1, "abc" becomes "*bc".
    return replaceRange(0,number,temp)
}

/**
 * 银行卡 隐私化 显示后4位
 */
fun String.bankCardNumEncrypt() :String{
    return if (this.length<4){
        "**** $this"
    }else{
        // Everything before the last four chars collapses into a single "**** " prefix, so
        // "6222021234" gives "**** 1234".
        replaceRange(0,length-4,"**** ")
    }
}

/**
 * 手机号 隐私化 显示前3位和后4位
 */
fun String.phoneNumEncrypt() :String{
    return if (this.length<4){
        this
    }else{
        // "13812345678" gives "138****5678".
        replaceRange(3,length-4,"****")
    }
}

/**
 * 认证姓名隐私化，保留末尾两位，其余掩盖
 */
fun String.authNameEncrypt() :String{
    var mLength = this.length
    if (mLength < 2){
        return this
    }
    var temp = ""
    // One star for each masked char, so "abcd" becomes "**cd".
    for (i in 0 until mLength - 2){
        temp = "$temp*"
    }
    return replaceRange(0,length-2,temp)
}

/**
 * 身份证号隐私化，开放前6位和后4位，中间均掩盖
 */
fun String.idCardNumEncrypt() :String{
    return if (this.length<6){
        this
    }else{
        // An 18-char ID keeps its length: 6 kept chars + 8 stars + 4 kept chars = 18.
        replaceRange(6,length-4,"********")
    }
}
/**
 * 获取拼音首字母，非字母返回#
 */
fun String.getFirstLetter(): String{
    var text = CharacterParser.getInstance().getSelling(this) // this 是传入的参数
    // Only the first char of the converted text is used. Anything outside A–Z after uppercasing
    // becomes "#".
    var s = text.substring(0,1).uppercase()
    var regex = "[A-Z]"
    s = if (!s.matches(regex.toRegex())){
        "#"
    }else{
        s
    }
    return s
}

fun String?.formatAmount(): String {
    return AmountUtil.formatAmountWithComma(this)
}
