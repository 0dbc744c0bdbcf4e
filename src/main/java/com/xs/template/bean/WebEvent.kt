package com.xs.template.bean

/**
 * 给 Web 页的事件：code 0 回调 window.<callBack>(data)，1 重新加载
 */
data class WebEvent(val code: Int, val data: String?)
