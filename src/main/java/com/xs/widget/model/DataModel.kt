package com.xs.widget.model

import java.io.Serializable

/**
 * 选择银行／支行的结果，作为页面返回值传递
 */
data class DataModel(
    val bankName: String?,//银行（支行）名称
    val parentBankNo: String?,//所属银行行号
    val bankNo: String?,//银行（支行）行号
    val bankCode: String?//银行编码
) : Serializable
