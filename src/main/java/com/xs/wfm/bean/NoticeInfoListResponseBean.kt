/*
 * Immutable notice entry holding title, description, banner URL, visit address and two
 * identifiers, all nullable.
 */
package com.xs.wfm.bean

data class NoticeInfoListResponseBean (
    val noticeTitle: String?,
    val noticeDescribe: String?,
    val bannerUrl: String?,
    val visitAddress: String?,
    val noticeId: String?,
    val advertisementInfoId: String?
)
