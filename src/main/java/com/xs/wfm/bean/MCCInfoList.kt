package com.xs.wfm.bean

/**
 * 全部经营类目
 */
data class MCCInfoList(
    val mccInfos: List<MCCInfo>?
)
