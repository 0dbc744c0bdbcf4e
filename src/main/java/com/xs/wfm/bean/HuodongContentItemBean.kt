/*
 * Holds one content list item's display strings; every field may be null.
 */
package com.xs.wfm.bean

data class HuodongContentItemBean(
    val logo: String?,
    val name: String?,
    val label: String?,
    val time: String?,
    val isCanjia: String?,
    val isNoMore: String?
)
