package com.xs.wfm.bean

/**
 * 认证图片：0营业执照 3开户许可证 4身份证正面 5身份证反面 11手持身份证 12结算卡
 */
data class ImageInfo(
    val imageType: String?,//图片类型
    val savePath: String?//图片地址
)
