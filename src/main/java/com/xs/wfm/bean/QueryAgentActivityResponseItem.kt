/*
 * Holds one activity entry's name, image, type, time span and join flag.
 */
package com.xs.wfm.bean

/**
 * Only isNormalItem can change after construction; acNo may be omitted.
 */
data class QueryAgentActivityResponseItem(
    val acImageUrl: String?,
    val acName: String?,
    val acType: String?,
    val startTime: Long,
    val endTime: Long,
    val isJoin: String?,
    val id: String?,
    var isNormalItem: Int,
    val acNo: String? = ""
)
