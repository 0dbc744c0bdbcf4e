/*
 * Wraps a plain Dialog around a layout inflated once at construction. handle lets the caller bind
 * views, and show displays the dialog. Both return the underlying Dialog, so any chaining
 * continues on Dialog rather than on this wrapper.
 */
package com.xs.wfm.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.xs.wfm.R

class CommonDialog {
    private val dialog: Dialog

    private val content: View

    /**
     * Uses a fixed alert theme. Touch-outside behavior is left at the Dialog default.
     */
    constructor(context: Context, layoutId: Int = R.layout.hint_common, isCancel: Boolean = true) {
        dialog = Dialog(context, R.style.Theme_AppCompat_Dialog_Alert)
        dialog.setCancelable(isCancel)
        content = LayoutInflater.from(context).inflate(layoutId, null)
        dialog.setContentView(content)
    }

    /**
     * Takes a caller-chosen theme and also sets whether a touch outside cancels.
     */
    constructor(context: Context, style: Int, layoutId: Int = R.layout.hint_common, isCancel: Boolean = true, doOutside:Boolean=true) {

        dialog = Dialog(context, style)
        dialog.setCancelable(isCancel)
        dialog.setCanceledOnTouchOutside(doOutside)
        content = LayoutInflater.from(context).inflate(layoutId, null)
        dialog.setContentView(content)
    }

    /**
     * Binding should happen before show(), because the content is already attached to the dialog.
     */
    fun handle(callback: (Dialog, View) -> Unit): Dialog {
        callback(dialog, content)
        return dialog
    }

    fun show(): Dialog {
        dialog.show()
        return dialog
    }


}
