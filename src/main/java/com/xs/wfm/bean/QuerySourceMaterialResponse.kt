/*
 * Wraps the nullable list of source material rows returned by a query.
 */
package com.xs.wfm.bean

data class QuerySourceMaterialResponse(val rows: List<QuerySourceMaterialResponseItem>?)
