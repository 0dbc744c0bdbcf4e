/*
 * Carries one required Page2 value, so every instance must be built with a page.
 */
package com.xs.wfm.bean

data class QueryHotActivityRequest(
    val page: Page2
)
