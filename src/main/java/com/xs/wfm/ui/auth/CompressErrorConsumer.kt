/*
 * RxJava error handler that shows a fixed compression-failure toast and ignores the throwable.
 */
package com.xs.wfm.ui.auth

import com.xs.template.ext.showToast

import io.reactivex.functions.Consumer

object CompressErrorConsumer: Consumer<Throwable> {
    override fun accept(t: Throwable) {
        "压缩图片失败".showToast()
    }
}
