package com.xs.template.bean

/**
 * 页面间通用 EventBus 事件
 */
data class CommonBusEvent(val type: String? = null, val data: Any? = null)
