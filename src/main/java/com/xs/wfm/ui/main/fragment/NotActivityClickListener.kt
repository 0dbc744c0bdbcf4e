/*
 * When invoked, this builds a CommonDialog on the fragment's activity from
 * dialog_activity_confirm, passes a NotActivityDialogHandler bound to this to handle, and shows
 * it.
 */
package com.xs.wfm.ui.main.fragment

import android.widget.TextView
import com.xs.wfm.R
import com.xs.wfm.widget.CommonDialog

class NotActivityClickListener(
    val fragment: HomeFragmentV2
): ((TextView?)->Unit) {
    override fun invoke(p1: TextView?) {
        CommonDialog(fragment.requireActivity(), R.style.UenCommonDialog, R.layout.dialog_activity_confirm)
            .handle(NotActivityDialogHandler(this))
            .show()
    }
}
