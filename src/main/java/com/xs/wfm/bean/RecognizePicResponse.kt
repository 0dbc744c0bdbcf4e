package com.xs.wfm.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @description 信息识别
 */
data class RecognizePicResponse(
    val bankCode: String?,//  开户行省代码,银行卡照片识别时返回，如果不能识别开户行省代码，返回该字段为空
    val bankName: String?,//  开户行名称
    val bankNo: String?,// 	 联行号
    val cardNo: String?,//  结算卡卡号
    val cardType: String?,//  卡种类 00：储蓄卡    01：存折    02：公付通借记卡    09：信用卡
    val idName: String?,//  用户真实姓名
    val idNo: String?,// 证件号
    val mobile: String?,// 银行预留手机号
    val picUrl: String?,// 照片
    val rspCod: String?,//  0 = 成功，1 = 系统或网络等异常，2 = 仅网络异常，3 = 仅 系统异常  以上几种异常可以refresh，其他可存疑
    val rspMsg: String?,
    val validity: String?,// 身份证照片时返回，有效日期 2017.05.18-2017.05.18
    val parentBankNo: String?,//  开户行联行号
    var cardUrl: String?,// 银行卡照片
    val agreementLink: String?//电子协议链接
) : Parcelable {
    /**
     * Parcel fields carry no names, so these fifteen reads must follow the exact order of
     * writeToParcel below. A swap here silently mixes values, such as cardNo with bankNo.
     */
    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString()
    )

    /**
     * Writes all fifteen strings in constructor-parameter order. A null field is written as null
     * and read back as null. Adding a field means adding it here and in the reading constructor at
     * the same position.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(bankCode)
        writeString(bankName)
        writeString(bankNo)
        writeString(cardNo)
        writeString(cardType)
        writeString(idName)
        writeString(idNo)
        writeString(mobile)
        writeString(picUrl)
        writeString(rspCod)
        writeString(rspMsg)
        writeString(validity)
        writeString(parentBankNo)
        writeString(cardUrl)
        writeString(agreementLink)
    }

    /**
     * Returns 0 because only strings are written and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecognizePicResponse> = object : Parcelable.Creator<RecognizePicResponse> {
            override fun createFromParcel(source: Parcel): RecognizePicResponse = RecognizePicResponse(source)
            // Returns an array of nulls that the caller fills.
            override fun newArray(size: Int): Array<RecognizePicResponse?> = arrayOfNulls(size)
        }
    }
}
//银行卡：
//数据项                   属性         数据类型                     说明
//bankName                     String                       银行名称
//bankCode                       String                         开户行省代码
//bankNo                         String                         联行号
//cardNo                         String                         结算卡卡号
//cardType                       String                         结算卡卡类型
//                                                                                      00：借记卡
//                                                                                      09：信用卡
//bankUrl                      String                          银行卡照片
//手机号：
//数据项                   属性         数据类型                     说明
//mobile                         String                         银行预留手机号
//身份证：
//数据项                   属性         数据类型                     说明
//idNo                              String            证件号
//idName                         String                         用户真实姓名
//idSex                            String                         用户性别
//                                                                                  01：男
//                                                                                  02：女
//idBirth                           String                         用户出生日期
//                                                                                  yyyyMMdd
//ethnic                           String                         民族
//address                         String                         证件地址
