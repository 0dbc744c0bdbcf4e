/*
 * Runnable that asks the activity's tmViewModel to open brush-card binding for its shopId and
 * devNo, then, in the callback, shows a dialog that closes on confirm and refreshes the terminals.
 */
package com.xs.wfm.ui.terminal

import android.os.Handler
import android.widget.LinearLayout
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.widget.CommonDialog

class OpenBindBrushCardTask(private val activity: TerminalManagementActivity) : Runnable {
    override fun run() {
        activity.tmViewModel.openBindBrushCard(
            activity.shopId,
            activity.devNo
        ) {
            CommonDialog(
                activity,
                R.style.UenCommonDialog,
                R.layout.pos_esti_days_layout
            )
                .handle { dialog, view ->

                    view.findViewById<LinearLayout>(R.id.confirmLayout)
                        .click {
                            dialog.dismiss()
                        }
                }
                .show()

            // Posting runs requestTerminal after show() returns, on the looper of the thread
            // running this callback.
            Handler().post {
                activity.requestTerminal()
            }
        }
    }

}
