/*
 * Closes the host page's time picker without returning a date; on other pages it does nothing.
 */
package com.xs.wfm.ui.auth

import android.widget.TextView

internal class BusinessAuthPickCancelClick(private val dateDialog: BusinessAuthPickDateLayout) :
    (TextView) -> Unit {

    override fun invoke(view: TextView) {
        dateDialog.activity.pvCustomTime?.dismiss()
    }
}
