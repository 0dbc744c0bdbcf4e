/*
 * Wires the fail dialog's view: tvFailDetail gets a listener that opens the detail page through
 * this binder's fragment, and ivClose gets one that only dismisses d.
 */
package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.wfm.R

class PromoteFailDialogBinder(
    val fragment: HomeFragmentV2
) : ((Dialog, View) -> Unit) {
    override fun invoke(d: Dialog, v: View) {
        v.findViewById<TextView>(R.id.tvFailDetail).click(
            PromoteFailDetailListener(this, d)
        )
        v.findViewById<ImageView>(R.id.ivClose).click(
            PromoteFailCloseListener(d)
        )
    }
}
