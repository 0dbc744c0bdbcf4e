package com.xs.template.widget.webview

/**
 * 给 Web 页的用户信息
 */
data class WebUserInfo(val userId: String, val userName: String, val userPhone: String)
