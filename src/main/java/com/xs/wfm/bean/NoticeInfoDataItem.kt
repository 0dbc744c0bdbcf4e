package com.xs.wfm.bean

/**
 * 最新消息条目
 */
data class NoticeInfoDataItem(
    val content: String?//消息内容
)
