/*
 * Shows a fixed toast for any compression error; the Throwable is ignored.
 */
package com.xs.wfm.ui.auth

import com.xs.template.ext.showToast
import io.reactivex.functions.Consumer

object IdentityCompressionErrorConsumer : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        showToast("压缩图片失败")
    }

}
