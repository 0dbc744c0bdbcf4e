/*
 * Rx error consumer for ID-card image compression: any Throwable only shows a fixed failure toast.
 */
package com.xs.wfm.ui.agent.small

import com.xs.template.ext.showToast
import io.reactivex.functions.Consumer

/**
 * 身份证压缩图失败 Consumer
 */
object IdentityCompressionErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        showToast("压缩图片失败")
    }
}
