package com.xs.wfm.bean

/**
 * 商家详情
 *
 */

data class MerchantDetailResponse(
    var busLicScope: String? = null,
    var busLicAddress: String? = null,
    var busLicName: String? = null,
    var mobile: String? = null,
    var nickName: String? = null,
    var shopId: String? = null,
    var createTimes: String? = null,
    var shopName: String? = null,
    var shopType: String? = null,
    var refuseType: String? = null,
    var userId: String? = null,
    var shopAuditStatus: String? = null,
    var auditStatus: String? = null,
    var refuseReason: String? = null

)
