/*
 * Reuses the merchant recommendation page and changes only the material type and the share id.
 */
package com.xs.wfm.ui.main

/**
 * 每日一推右侧页：服务商素材（类型 01），二维码链接注册服务商（id 1）
 */
class RecommendFuWuShangFragment : RecommendShanghuFragment() {
    override val materialType = "01"
    override val shareId = "1"
}
