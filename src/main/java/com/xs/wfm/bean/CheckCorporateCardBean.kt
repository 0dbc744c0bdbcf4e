package com.xs.wfm.bean

import java.io.Serializable

/**
 * 核验对公账户返回
 */
data class CheckCorporateCardBean (
    val payStatus: String?,//	String		打款状态
    val payStatusError: String?//	String		打款状态错误信息
) : Serializable
