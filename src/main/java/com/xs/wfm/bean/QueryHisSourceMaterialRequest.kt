/*
 * Pairs a nullable Data value with a nullable Page value; either may be absent.
 */
package com.xs.wfm.bean

data class QueryHisSourceMaterialRequest(
    val data: Data?,
    val page: Page?
)
