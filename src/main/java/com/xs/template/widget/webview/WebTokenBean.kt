package com.xs.template.widget.webview

/**
 * 给 Web 页的 token
 */
data class WebTokenBean(val token: String)
