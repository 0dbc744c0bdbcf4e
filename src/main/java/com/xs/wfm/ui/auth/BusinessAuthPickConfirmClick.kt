/*
 * Confirm button of the business term picker: if the start or end field is blank, it shows a toast
 * and leaves the picker open.
 */
package com.xs.wfm.ui.auth

import android.widget.TextView
import com.xs.template.ext.showToast

internal class BusinessAuthPickConfirmClick(private val dateDialog: BusinessAuthPickDateLayout) :
    (TextView) -> Unit {

    override fun invoke(view: TextView) {
        val startTime = dateDialog.tvdStartTime.element?.text?.trim()?.toString()
        val endTime = dateDialog.tvdEndTime.element?.text?.trim()?.toString()
        if (startTime.isNullOrBlank() || endTime.isNullOrBlank()) {
            showToast("请选择经营期限时间")
        } else {
            // returnData passes the wheel's current date to the picker's select listener, and only
            // then does dismiss close the dialog.
            dateDialog.activity.pvCustomTime?.returnData()
            dateDialog.activity.pvCustomTime?.dismiss()
        }
    }
}
