package com.xs.wfm.base

/**
 * Adding entries at the end keeps the ordinal of each existing constant unchanged.
 */
enum class UrlEnum {
    CUSTOMER,//联系客服
    USER_AGREEMENT,//用户协议
    PRIVACY_POLICY,//隐私协议
    INVOICE_RECORD,//发票记录
    INVOICE_DESC,//发票说明
    RATE_DESC,//费率说明
    BIND_ACCOUNT,//绑定银行卡
    SALESMAN_ACHIEVEMENT,//查看业务员成就
    MINE_POINTS,//积分详情
    SERVICE_PROVIDER_POLICY,//政策分润收益
    POLICY_INCOME_DETAILS,//政策收益明细
    OPEN_MERCHANT_SERVICE,//商户服务商
    AGENT_PROMOTE_ACTIVITY,//代理商推广激活活动
    MINE_ORDER_LIST,//套餐激活
    LAXIN_ACTIVITY//拉新
}
