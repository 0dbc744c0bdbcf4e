/*
 * RxJava Consumer that reports an image compression failure by toast, ignoring the Throwable
 * itself.
 */
package com.xs.wfm.ui.agent.company

import com.xs.template.ext.showToast
import io.reactivex.functions.Consumer

object CompressFailureHandler: Consumer<Throwable> {
    override fun accept(e: Throwable) {
        showToast("压缩图片失败")
    }
}
