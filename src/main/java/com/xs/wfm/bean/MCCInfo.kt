package com.xs.wfm.bean

/**
 * 经营类目（mcc），parentCode 以"_"分隔的段数为层级
 */
data class MCCInfo(
    val code: String?,//类目编码
    val name: String?,//类目名称
    val parentCode: String?//上级编码
)
