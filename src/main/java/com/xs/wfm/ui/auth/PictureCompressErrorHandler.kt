/*
 * Singleton RxJava error consumer that shows one fixed toast for any throwable, ignoring its
 * details.
 */
package com.xs.wfm.ui.auth

import com.xs.template.ext.showToast
import io.reactivex.functions.Consumer

object PictureCompressErrorHandler:Consumer<Throwable> {
    override fun accept(e: Throwable) {
        showToast("压缩图片失败")
    }
}
