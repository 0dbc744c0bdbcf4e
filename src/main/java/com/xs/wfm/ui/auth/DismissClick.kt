/*
 * Click handler for the dialog's close image; it only dismisses the dialog.
 */
package com.xs.wfm.ui.auth

import android.widget.ImageView

import com.xs.wfm.widget.BottomDialog

class DismissClick(val dialog: BottomDialog) : (ImageView) -> Unit {
    override fun invoke(imageView: ImageView) {
        dialog.dismiss()
    }
}
