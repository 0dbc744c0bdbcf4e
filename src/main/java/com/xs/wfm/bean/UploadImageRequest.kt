package com.xs.wfm.bean

/**
 * 图片上传请求（base64）
 */
data class UploadImageRequest(
    val base64: String?,//图片base64
    val fileName: String?//文件名
)
