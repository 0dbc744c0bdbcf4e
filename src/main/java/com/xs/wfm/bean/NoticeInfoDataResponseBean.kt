package com.xs.wfm.bean

/**
 * 最新消息
 */
data class NoticeInfoDataResponseBean(
    val noticeInfoList: List<NoticeInfoDataItem>?
)
