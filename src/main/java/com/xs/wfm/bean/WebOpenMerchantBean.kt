package com.xs.wfm.bean

/**
 * Describe: H5调用原生所需开通商户参数接口
 */
data class WebOpenMerchantBean(
        var shopAuditStatus:String ?= null,
        var refuseType:String ?= null,
        var merchantType:String ?= null,
        //1为停用店铺
        var shopStatus:String ?= null,
        var userId:String ?= null,
        //开通卖家标识(0无，1待审，2审核中、3审核驳回)
        var applyResult:String ?= null,
        var payStatus:String ?= null)
