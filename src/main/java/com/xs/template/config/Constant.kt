package com.xs.template.config

class Constant {

    object Config {
        /**
         * 请求头拼接
         */
        val OS_VERSION = android.os.Build.VERSION.RELEASE //android版本
        val PHONE_MODEL = android.os.Build.MODEL  // 手机型号
        /**
         * The version name that UenApp reads at start.
         */
        val APP_VERSION get() = AppConfig.clientVersion    // app版本
        const val ODAN_NAME = "wfb"

        var AES_CONSTANT: String = "YOUR_AES_PASSWORD"
            private set

        /**
         * Joins five parts with underscores, e.g. "Android_13_<model>_2.1.0_wfb".
         */
        fun requestHeadCombine(): String {
            val stringBuilder = StringBuilder()
            stringBuilder.append("Android").append("_").append(OS_VERSION).append("_").append(PHONE_MODEL).append("_").append(APP_VERSION).append("_").append(ODAN_NAME)
            return stringBuilder.toString()
        }

        /**
         *  接口版本号
         */
        const val WMALL = "WMALL"

        /**
         * 60000 ms, i.e. 60 seconds.
         */
        const val COUNT_DOWN_TIMER: Long = 60000L

    }


    /**
     * 版本升级状态
     */
    object VersionUpdateState {
        //正常版本
        const val STATE_NORMAL = "0"
        //强制更新
        const val STATE_FORCE = "1"
        // 已经是最新版本
        const val STATE_NEWEST = "2"

    }

    /**
     * 全局事件
     */
    object BusEvent {
        //登录成功
        const val LOGIN_SUCCESS = "login_success"
        //强制下线
        const val FORCED_OFFLINE = "forced_offline"

        //自己退出当前群 刷新群列表 并关闭群聊 如果有 关闭群详情
        const val QUIT_GROUP_SELF = "quit_group_self"

    }

    /**
     * 请求头key
     */
    object HttpHeader {
        const val CHECK_TOKEN = "check_token"

    }


    /**
     * 网页跳转回来页面的事件
     */
    object WebViewEventCode {
        //微信支付  支付宝支付  缴费类
        const val PAYMENT = 0

        //兑换   惠民 签到积分类
        const val H5_INTEGRAL = 1

    }

    object SpKey {
        const val TOKEN = "token"
        const val REFRESH_TOKEN = "refresh_token"
        /**
         * The stored key is literally "socope". Changing it would lose values already saved under
         * it.
         */
        const val SCOPE = "socope"
        const val USER_NAME = "user_name"
        const val USER_PHONE = "user_phone"
    }


}
