/*
 * Holds five nullable strings per row; the start and end times stay unparsed text here.
 */
package com.xs.wfm.bean

data class QueryHotActivityResponseItem(
    val acName: String?,
    val acImageUrl: String?,
    val requestUrl: String?,
    val startTime: String?,
    val endTime: String?
)
