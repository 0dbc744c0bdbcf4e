package com.xs.wfm.bean

//细类
data class RateInfoSubBean(
    var tradeParName: String? = null,
    var costRate: String?,
    val createTime: String?,
    val creditCostRate: String?,
    val id: String?,
    val shopId: String?,
    val tradeName: String?,
    val tradeType: String?)
