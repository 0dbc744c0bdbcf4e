/*
 * Immutable scanner settings built with the nested Builder. Each setter returns the builder for
 * chaining, and build copies every value into the read-only fields. Unset values keep their
 * defaults: ALL_MODE, 0 for the colours and the laser resource, no beep and no prompt text.
 */
package com.talnevel.zxing.client.android

import java.io.Serializable

/**
 * 扫码界面配置，作为 intent extra 传给扫码页面
 */
class ScanConfig private constructor(builder: Builder) : Serializable {
    /**
     * builder is a plain constructor parameter, not a property, so only these copied values are
     * serialized with the config.
     */
    val scanType: ScanType = builder.scanType
    val cornerColor: Int = builder.cornerColor
    val maskColor: Int = builder.maskColor
    val resultColor: Int = builder.resultColor
    /** 扫描线图片资源 */
    val laserResId: Int = builder.laserResId
    /** 扫到结果时是否响提示音 */
    val playBeep: Boolean = builder.playBeep
    val promptText: String? = builder.promptText

    enum class ScanType {
        /** 一维码和二维码都识别 */
        ALL_MODE
    }

    class Builder {
        internal var scanType = ScanType.ALL_MODE
        internal var cornerColor = 0
        internal var maskColor = 0
        internal var resultColor = 0
        internal var laserResId = 0
        internal var playBeep = false
        internal var promptText: String? = null

        fun setScanType(scanType: ScanType) = apply { this.scanType = scanType }
        fun setCornerColor(color: Int) = apply { cornerColor = color }
        fun setMaskColor(color: Int) = apply { maskColor = color }
        fun setResultColor(color: Int) = apply { resultColor = color }
        fun setLaserResId(resId: Int) = apply { laserResId = resId }
        fun setPlayBeep(playBeep: Boolean) = apply { this.playBeep = playBeep }
        fun setPromptText(text: String?) = apply { promptText = text }
        fun build() = ScanConfig(this)
    }
}
