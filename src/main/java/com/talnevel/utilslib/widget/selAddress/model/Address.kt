package com.talnevel.utilslib.widget.selAddress.model

import java.io.Serializable

/**
 * 地区：行政区划代码与名称
 */
data class Address(val code: String?, val name: String?) : Serializable
