/*
 * Wires the confirm layout inside the given dialog view so that tapping it dismisses the dialog,
 * and nothing more.
 */
package com.xs.wfm.ui.terminal

import android.app.Dialog
import android.view.View
import android.widget.LinearLayout
import com.xs.template.ext.click
import com.xs.wfm.R

object BindFromPubCardViewHandler : (Dialog, View) -> Unit {
    override fun invoke(d: Dialog, v: View) {
        v.findViewById<LinearLayout>(R.id.confirmLayout).click {
            d.dismiss()

        }
    }
}
