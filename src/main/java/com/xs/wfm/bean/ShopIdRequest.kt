package com.xs.wfm.bean

/**
 * 按商户号查询
 */
data class ShopIdRequest(
    val shopId: String?//商户号
)
