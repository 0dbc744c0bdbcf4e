package com.xs.wfm.bean

import java.io.Serializable

/**
 * 公户绑卡提交验证码请求，作为页面参数传递
 */
data class BankPubCheckRequest(
    val shopId: String?//商户号
) : Serializable
