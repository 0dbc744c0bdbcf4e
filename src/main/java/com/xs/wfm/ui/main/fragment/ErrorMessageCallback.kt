/*
 * Receives an optional ErrorMessage and ignores it, because invoke is empty.
 */
package com.xs.wfm.ui.main.fragment

import com.xs.template.bean.ErrorMessage

class ErrorMessageCallback : (ErrorMessage?) -> Unit {

    override fun invoke(data: ErrorMessage?) {
    }
}
