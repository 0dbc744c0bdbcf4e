/*
 * Holds process-wide mutable session and client settings in one singleton: the access token, user
 * profile fields, client identity and key strings, read and written directly by other code.
 * release() resets only the token and some user fields. Mobile, nickName, email, userHeadUrl and
 * cardCount keep their values.
 */
package com.xs.template.config

object AppConfig {

    const val CHAT_KEY = "YOUR_CHAT_KEY"


    /**
     * 客户端类型为Android
     */
    const val clientType = "Android"

    /**
     * 渠道id
     */
    var appKey = "YOUR_APP_KEY"


    var accessToken: String = ""

    /**
     * 登录名称
     */
    var userName: String = ""
    /**
     * 用户手机号码
     */
    var mobile: String = ""
    /**
     * 昵称
     */
    var nickName: String = ""
    /**
     * 邮箱
     */
    var email: String = ""
    /**
     * 门店名称
     */
    var shopName: String = ""
    /**
     * 用户id
     */
    var userId: String = ""


    /**
     * app 用户手机号码
     */
    var userPhone: String = ""
    /**
     * app 用户头像url
     */
    var userHeadUrl: String = ""
    /**
     * app 用户会员卡数量
     */
    var cardCount: String = ""

    var clientName = "xs"
    var clientVersion = ""

    var clientInfo: String = ""

    /**
     * sk
     */
    var SECRET_KEY_HTTP: String = "YOUR_HTTP_SECRET_KEY"


    /**
     * AES 密码
     */
    var AES_Password: String = "YOUR_AES_PASSWORD"

    /**
     * Clears accessToken, userName, shopName, userPhone and userId back to empty strings.
     */
    fun release() {
        accessToken = ""
        userName = ""
        shopName = ""
        userPhone = ""
        userId = ""
    }


}
