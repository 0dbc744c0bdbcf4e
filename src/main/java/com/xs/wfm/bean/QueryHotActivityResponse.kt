/*
 * Wraps a nullable list of QueryHotActivityResponseItem rows, so callers must check for null
 * before iterating.
 */
package com.xs.wfm.bean

data class QueryHotActivityResponse(
    val rows: List<QueryHotActivityResponseItem>?
)
