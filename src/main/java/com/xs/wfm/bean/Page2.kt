/*
 * Immutable pair of non-null page and rows integers, compared by value as a data class.
 */
package com.xs.wfm.bean

data class Page2(
    val page: Int,
    val rows: Int
)
