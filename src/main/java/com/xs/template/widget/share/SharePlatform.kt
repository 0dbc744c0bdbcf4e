/*
 * Each constant holds the app package that share Intents are restricted to.
 */
package com.xs.template.widget.share

/**
 * 分享平台
 */
enum class SharePlatform(val packageName: String) {
    QQ("com.tencent.mobileqq")
}
