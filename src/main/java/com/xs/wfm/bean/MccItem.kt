package com.xs.wfm.bean

/**
 * 三级经营类目选项
 */
data class MccItem(
    val code: String,//类目编码
    val name: String//类目名称
)
