/*
 * Builds full H5 page addresses from three parts: the environment's host, a fixed portal path and
 * a route for each page.
 */
package com.xs.wfm.base

/**
 * H5 页面地址：域名随当前环境（EnvironmentManager.HOST_MALL）变化。
 * 调用方会在 AGENT_PROMOTE_ACTIVITY 后追加 "&..."，在 MINE_ORDER_LIST、LAXIN_ACTIVITY、
 * OPEN_MERCHANT_SERVICE 后追加 "?..."，所以只有前者自带查询串。
 */
object H5UrlRouter {

    /**
     * Recomputed on each access, so it follows the current environment.
     */
    val NEW_H5_URL_ROUTER_BASE_URL_H5: String
        get() = "https://${EnvironmentManager.HOST_MALL}"

    private const val PORTAL = "/wfm-hybrid-h5/portal/#/"

    fun url(urlEnum: UrlEnum): String = NEW_H5_URL_ROUTER_BASE_URL_H5 + PORTAL + when (urlEnum) {
        UrlEnum.CUSTOMER -> "customerService"
        UrlEnum.USER_AGREEMENT -> "agreement/user"
        UrlEnum.PRIVACY_POLICY -> "agreement/privacy"
        UrlEnum.INVOICE_RECORD -> "invoice/record"
        UrlEnum.INVOICE_DESC -> "invoice/desc"
        UrlEnum.RATE_DESC -> "rate/desc"
        UrlEnum.BIND_ACCOUNT -> "account/bind"
        UrlEnum.SALESMAN_ACHIEVEMENT -> "salesman/achievement"
        UrlEnum.MINE_POINTS -> "mine/points"
        UrlEnum.SERVICE_PROVIDER_POLICY -> "policy/serviceProvider"
        UrlEnum.POLICY_INCOME_DETAILS -> "policy/incomeDetails"
        UrlEnum.OPEN_MERCHANT_SERVICE -> "merchant/open"
        // The route and its query come after "#", in the URL fragment, so the page script reads
        // them and they are not sent to the server.
        UrlEnum.AGENT_PROMOTE_ACTIVITY -> "myActivity/promote?source=app"
        UrlEnum.MINE_ORDER_LIST -> "mine/orderList"
        UrlEnum.LAXIN_ACTIVITY -> "myActivity/laxin"
    }
}
