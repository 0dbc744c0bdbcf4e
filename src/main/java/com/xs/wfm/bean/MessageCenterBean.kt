package com.xs.wfm.bean

/**
 *  消息中心
 *
 */
data class MessageCenterBean(
    val type: String,
    val id: String?,
    val noticeName: String?,
    val noticeContent: String?,
    val readType: String?,
    val startTime: String?
)
