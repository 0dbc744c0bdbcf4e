/*
 * Has the same shape as QueryHotActivityRequest, a single required Page2, but is a separate type.
 */
package com.xs.wfm.bean

data class QueryHotActivityV2Request(
    val page: Page2
)
