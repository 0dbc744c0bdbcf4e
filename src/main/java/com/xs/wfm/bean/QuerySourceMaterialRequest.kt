/*
 * Combines nullable Data and Page values, so either may be null when the request is constructed.
 */
package com.xs.wfm.bean

data class QuerySourceMaterialRequest(
    val data: Data?,
    val page: Page?
)
