/*
 * Binds a custom picker layout: the title view shows the given title, cancel dismisses the
 * activity's pvCustomTime, and confirm asks it to return the selected data before dismissing it.
 */
package com.xs.wfm.ui.auth

import android.view.View
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.xs.template.ext.click
import com.xs.wfm.R

class PickDateLayoutListener(private val activity: AuthActivityV2, private val title: String) : CustomListener {
    override fun customLayout(v: View) {

        val tvTitle: TextView = v.findViewById(R.id.tv_title)
        tvTitle.text = title
        val tvBillCancel: TextView = v.findViewById(R.id.tv_bill_cancel)
        val tvBillConfirm: TextView = v.findViewById(R.id.tv_bill_confirm)
        //返回
        tvBillCancel.click {
            activity.pvCustomTime?.dismiss()

        }

        tvBillConfirm.click {
            // Both calls are skipped while pvCustomTime is null.
            activity.pvCustomTime?.returnData()

            activity.pvCustomTime?.dismiss()
        }
    }

}
