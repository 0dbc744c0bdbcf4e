package com.xs.wfm.bean

/**
 * 省市级联信息（请求与列表项同用）：请求时给上级地区代码和要查的级别，列表项给代码和名称
 */
data class ProvinceBean(
    val code: String? = null,//地区代码
    val name: String? = null,//地区名称
    val parentCode: String? = null,//上级地区代码，查省份时为空
    val level: Int? = null//级别：0 省，1 市，2 区县，3 乡镇街道
)
