package com.xs.wfm.bean

/**
 * 银行卡照片识别请求
 */
data class RecognizePicRequest(
    val type: String?,//卡片类型 1借记卡 2信用卡
    val base64: String?,//图片base64
    val shopId: String? = null//商户号
)
