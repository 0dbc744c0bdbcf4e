package com.xs.wfm.bean

/**
 * expiryDate is 9999-12-31 when no value is passed; the rights flags are the strings "1" or "0",
 * not numbers.
 */
data class RateInfoResponse(
    val list: List<RateInfoBean>?,
    val initList: List<RateInfoBean>?,

    var expiryDate: String = "9999-12-31",//到期时间
    val createDate: String?, //开通时间
    var actFlag: String?,//用户类型 01:妙啊用户 02:彩伙用户 03:未开通彩伙卡权益商户，可以享用微富米权益和彩伙卡营销活动
    var shopId: String?,//商户号
    val rateRights: String?,//1-享有彩伙费率权益，0-没有彩伙费率权益
    val activityRights: String?//1-享有彩伙营销活动权益，0-没有彩伙营销活动权益
)
