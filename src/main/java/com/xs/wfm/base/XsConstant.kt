/*
 * Groups the app's shared keys and codes as nested objects: storage keys, page ids, request and
 * permission codes, settlement, rate and role strings, analytics event names and a password regex.
 * Most members are compile-time constants. AppConfig is different, because it holds mutable
 * process-wide state, including the single LocationBean in mLocation and the key SP_county that
 * LocationBean uses to store the county. Values in PageType, RateType, RoleType and LEVEL are
 * strings, so they must be matched as text.
 */
package com.xs.wfm.base

class XsConstant {
    object SpKey {
        //userId
        const val USERID: String = "KEY_USERID"
        const val GUIDE_FLAG = "guide_flag"
        const val START_AD_PATH = "ad_path"
        const val START_AD_LINK = "ad_link"
        const val START_AD_TOP_TAB_STATE = "ad_top_tab_state"
        const val START_AD_TOP_TAB_NAME = "ad_top_tab_name"
        //隐私协议
        const val PRIVACY_AGREEMENT = "privacy_agreement"
        const val MERBUSPICSWITCH = "merBusPicSwitch"
        const val WEBVIEW_PROJECTH5MD5 = "projectH5Md5"

        //登录成功后的角色
        const val LOGIN_ROLE = "login_role"
        const val LOGIN_ORG_LV = "login_orgLv"
    }

    /**
     * Top tab pages use 100x ids and other pages use 200x ids, all as strings.
     */
    object PageType {
        const val PAGE_HOME = "1001"
        const val PAGE_BUSINESS = "1002"
        const val PAGE_FRIEND = "1003"
        const val PAGE_MINE = "1004"
        const val PAGE_MALL = "1005"
        //首页邀请
        const val PAGE_INVITATION = "2001"
        //个人认证
        const val PAGE_AUTH = "2002"
        //绑卡
        const val PAGE_BIND_CARD = "2003"
        //特约认证
        const val PAGE_BUSINESS2 = "2004"
        //客户
        const val PAGE_CUSTOMER = "2005"
        //商户服务商（非审核进件）
        const val PAGE_AGENT_AUTH = "2006"
        //商户服务商（非审核详情页）
        const val PAGE_AGENT_DETAIL = "2007"
    }


    object ImageSelectCode {
        const val TAKE_PICTURE = 0
        const val TAKE_PHOTO = 1
        const val TAKE_PHOTO_IDENTITY = 2
    }

    object PermissionSelectCode {
        /**
         * The four codes are distinct, so each permission or settings result can be told apart.
         */
        const val RC_SETTINGS = 1000 //进入设置页码
        const val RC_LOCATION = 1112 //定位
        const val RC_WRITE_STORAGE = 1113 //保存图片
        const val RC_CAMERA = 1111 //拍照
    }

    object FromClassType {
        const val KEY_FROM_TYPE = "key_from_type"
        const val KEY_SPOTCHECKSTATUS = "spotCheckStatus"
        const val KEY_PICCHECKSTATUS = "picCheckStatus"
        const val KEY_FOR_SMALL_JINJIAN = "KEY_FOR_SMALL_JINJIAN"//商户列表小v进件传参key
        const val KEY_COMPANY = "E"
        const val KEY_INDIVIDUAL = "P"
        const val KEY_SMALL_V = "T"
        const val KEY_PROCESS_TYPE = "process_type"
        const val KEY_PROCESS_INDIVIDUAL_ALL = "individual_all"
        const val KEY_PROCESS_COMPANY_ALL = "company_all"
        const val KEY_PROCESS_SMALL_V = "small_v"
        const val KEY_PROCESS_INDIVIDUAL_SINGLE = "individual_single"
        const val KEY_PROCESS_COMPANY_SINGLE = "company_single"
        const val KEY_PROCESS_SMALL_V_SINGLE = "small_v_single"

        const val KEY_FROM_BUSINESS_VERIFY = "BusinessVerify"
        const val KEY_SETTLEACCOUNT_TYPE = "settleAccountType"
        const val KEY_BUSINESS_ADDRESS = "businessAddress"
        const val KEY_USER_REALLY_NAME = "userReallyName"
        const val KEY_SHOP_PROPERTY = "shopProperty"
        const val KEY_SHOP_NAME = "shopName"
        const val KEY_SHOP_ID = "shopId"
    }

    object SettleAccountType {
        const val PRIVATE_LEGAL_PERSON = "1"//对私法人
        const val PRIVATE_NO_LEGAL_PERSON = "2"//对私非法人
        const val CONTRARY_ACCOUNT = "3"//对公账户
    }

    /**
     * Accepts 8 to 20 characters of any kind, split into three classes: digits, ASCII letters, and
     * everything else including parentheses. The three lookaheads reject a string drawn from only
     * one class, so at least two classes are needed. For example, "abcd1234" passes, "12345678"
     * and "abcdefgh" fail, and "abc12" fails for being shorter than 8.
     */
    object RegexRule {
        const val regex = "^(?![0-9]+\$)(?![a-zA-Z]+\$)(?!([^(0-9a-zA-Z)]|[\\(\\)])+\$)([^(0-9a-zA-Z)]|[\\(\\)]|[a-zA-Z]|[0-9]){8,20}\$"
    }

    /**
     * Mutable, process-wide fields that start empty or at defaults and keep whatever the last
     * writer set until the process ends.
     */
    object AppConfig {
        var userName:String? = ""  //用户名
        var checkStatus:String? = null  //认证状态
        var busContact:String? = ""
        var busPhone: String? = ""
        var email: String? = ""
        var orgName: String? = ""            //商户名称
        var orgType: String? = ""            //机构类型
        var recommendationCode: String? = ""      //客户经理推荐码
        /**
         * The one LocationBean shared by the whole app. Its county lives in storage, so that value
         * outlasts this object.
         */
        var mLocation = LocationBean()
        /**
         * Storage key read and written by LocationBean.county. Because it is a var, reassigning it
         * makes county read from and save to a different key.
         */
        var SP_county = "county"
        //钱包需要的appId
        var appId = if ("production" == "dev") "YOUR_WALLET_APP_ID_DEV" else "YOUR_WALLET_APP_ID"
        var ORGDEVPOLICYFLAG = "1"
        var billNotify = false
    }

    object BusEvent {
        const val WEB_RELOAD = "reload"
        const val WEB_FINISH = "finish"
        const val USERINFO = "userinfo"
    }

    object VerCodeType{
        const val AGENT_SETTING_WITHDRAW_PWD = "100012" //设置提现密码
        const val AGENT_FORGET_WITHDRAW_PWD = "100013"
        const val AGENT_REGISTER_PWD = "100009" //代理商界面输入密码API编码
        const val AGENT_FORGET_PWD = "100011"
    }

    object RateType {
        //费率类型MDR
        const val SMALL = "02"
        const val BIG = "03"

        //SWIPE
        const val SWIPE_A = "04"
        const val SWIPE_B = "05"

        //追加
        const val ALI = "50"
        const val WX = "40"
        const val YSF = "33"//银盛

        const val TX = "01"//提现
    }

    object RoleType {
        const val SERVICE_PROVIDER_ROLE = "0"//服务商
        const val SALESMAN_ROLE = "1"//业务员
    }

    object LEVEL {
        const val ORG_LEVEL_1 = "1"//一级网点
        const val ORG_LEVEL_2 = "2"//二级网点
        const val ORG_LEVEL_3 = "3"//三级网点
    }

    object JAnalyticsEvent {//极光Event
        const val EVENT_OPEN_SCREEN = "event_open_screen_"//启动页广告位
        const val EVENT_HOME_CAROUSEL = "event_home_carousel_"//轮播图位

        /**
         * Carousel and bottom ad names append an English ordinal to their prefix, so this one is
         * "event_home_carousel_one".
         */
        const val EVENT_HOME_CAROUSEL_1 = EVENT_HOME_CAROUSEL + "one"//轮播图位1置埋点
        const val EVENT_HOME_CAROUSEL_2 = EVENT_HOME_CAROUSEL + "two"
        const val EVENT_HOME_CAROUSEL_3 = EVENT_HOME_CAROUSEL + "three"
        const val EVENT_HOME_CAROUSEL_4 = EVENT_HOME_CAROUSEL + "four"
        const val EVENT_HOME_CAROUSEL_5 = EVENT_HOME_CAROUSEL + "five"

        const val EVENT_HOME_DOWN_BOTTOM = "event_home_down_bottom_"//下方广告位
        const val EVENT_HOME_DOWN_BOTTOM_1 = EVENT_HOME_DOWN_BOTTOM + "one"
        const val EVENT_HOME_DOWN_BOTTOM_2 = EVENT_HOME_DOWN_BOTTOM + "two"
        const val EVENT_HOME_DOWN_BOTTOM_3 = EVENT_HOME_DOWN_BOTTOM + "three"
        const val EVENT_HOME_DOWN_BOTTOM_4 = EVENT_HOME_DOWN_BOTTOM + "four"
        const val EVENT_HOME_DOWN_BOTTOM_5 = EVENT_HOME_DOWN_BOTTOM + "five"
        const val EVENT_HOME_DOWN_BOTTOM_6 = EVENT_HOME_DOWN_BOTTOM + "six"

        const val EVENT_HOME_INSERT_BANNER = "event_home_insert_banner_"//插入banner位
    }

    /**
     * Each KEY_ string ends in an underscore. The position values 0, 1 and 2 are distinct ints for
     * left, center and right.
     */
    object RecommendEveryDay {
        const val KEY_QRCODE_POSITION="RecommendEveryDay_KEY_QRCODE_POSITION_"
        const val KEY_SHOW_QRCODE="RecommendEveryDay_KEY_SHOW_QRCODE_"
        const val KEY_FIRSTLINE_TXT="RecommendEveryDay_KEY_FIRSTLINE_TXT_"
        const val KEY_SECONDLINE_TXT="RecommendEveryDay_KEY_SECONDLINE_TXT_"
        const val QRCODE_POSITION_LEFT=0
        const val QRCODE_POSITION_CENTER=1
        const val QRCODE_POSITION_RIGHT=2
        const val FIRSTLINE_DEFAULT_TXT="扫一扫"
        const val SECONDLINE_DEFAULT_TXT="了解更多"
    }

    object AddressEntity {
        /**
         * Unlike the other groups these are plain vals, not const, so they are not compile-time
         * constants.
         */
        val CITY = "city"
        val LATITUDE = "latitude" //定位纬度
        val LONGTITUDE = "longtitude" //定位经度
        val DISTRICT = "district" //县
        val CITY_NAME = "city_name" //城市名称
    }

    /**
     * Each code equals 257 times its number: 257, 514, 771, 1028, 1285, 1542, 1799 and 2056 for
     * CODE_1 to CODE_8. That makes all eight distinct, with the number in the low byte, and none
     * matches a PermissionSelectCode value.
     */
    object RequestCodeType {
        const val CODE_1 = (1 shl 8) + 1
        const val CODE_2 = (1 shl 9) + 2
        const val CODE_3 = (1 shl 8) * 3 + 3
        const val CODE_4 = (1 shl 10) + 4
        const val CODE_5 = (1 shl 10) + (1 shl 8) + 5
        const val CODE_6 = (1 shl 10) + (1 shl 9) + 6
        const val CODE_7 = (1 shl 10) + (1 shl 8) * 3 + 7
        const val CODE_8 = (1 shl 11) + 8
    }

    object ConstantValue { //常量
        const val CONSTANT_VALUE_BIMAP = 3500.0
    }
}
