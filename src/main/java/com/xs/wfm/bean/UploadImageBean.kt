package com.xs.wfm.bean

/**
 * 图片上传结果，完整地址为 url + path
 */
data class UploadImageBean(
    val url: String?,//图片服务器地址
    val path: String?//图片路径
)
