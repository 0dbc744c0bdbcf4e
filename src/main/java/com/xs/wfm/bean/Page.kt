package com.xs.wfm.bean

/**
 * 分页参数
 */
data class Page(
    val page: Int,//页码，从1开始
    val pageSize: Int//每页条数
)
