/*
 * Wraps a nullable list of QuerySourceMaterialResponseItem rows, so callers must check for null
 * before iterating.
 */
package com.xs.wfm.bean

data class QueryHisSourceMaterialResponse(
    val rows: List<QuerySourceMaterialResponseItem>?
)
