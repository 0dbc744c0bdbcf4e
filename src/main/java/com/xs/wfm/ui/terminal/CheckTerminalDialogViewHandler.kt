/*
 * Fills a two-button dialog view by setting its title to the service-policy tip and labelling the
 * left button "取消" and the right button "确定". Tapping either button dismisses the dialog.
 */
package com.xs.wfm.ui.terminal

import android.app.Dialog
import android.view.View
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.wfm.R

object CheckTerminalDialogViewHandler : (Dialog, View) -> Unit {
    override fun invoke(dialog: Dialog, v: View) {
        v.findViewById<TextView>(R.id.tvDialogTitle).apply {
            // The string is resolved here, so the CharSequence overload of setText is used rather
            // than the resource-id one.
            setText(resources.getString(R.string.str_service_policy_tip))
        }
        v.findViewById<TextView>(R.id.leftButton).apply {
            setText("取消")
            click {
                dialog.dismiss()
            }
        }
        v.findViewById<TextView>(R.id.rightButton).apply {
            setText("确定")
            click {
                dialog.dismiss()
            }
        }
    }
}
