/*
 * Click handler for an image view that only dismisses the given bottom dialog.
 */
package com.xs.wfm.ui.agent.company

import android.widget.ImageView

import com.xs.wfm.widget.BottomDialog

class DismissAction(private val dialog: BottomDialog) : (ImageView) -> Unit {
    override fun invoke(p1: ImageView) {
        dialog.dismiss()
    }
}
