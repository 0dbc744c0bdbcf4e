/*
 * Holds a picture URL and a link URL, both nullable strings.
 */
package com.xs.wfm.bean

data class QueryRotationChartResponseBean(
    val pictureUrl: String?,
    val url: String?
)
