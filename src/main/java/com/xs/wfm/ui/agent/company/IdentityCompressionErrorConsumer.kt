/*
 * Error handler for image compression; it ignores the throwable and only shows a fixed toast.
 */
package com.xs.wfm.ui.agent.company

import com.xs.template.ext.showToast

import io.reactivex.functions.Consumer

object IdentityCompressionErrorConsumer : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        showToast("压缩图片失败")
    }
}
