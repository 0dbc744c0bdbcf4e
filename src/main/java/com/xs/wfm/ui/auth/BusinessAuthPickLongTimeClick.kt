/*
 * Long-term option: it darkens its own text and writes the LONG_TIME marker into the end field,
 * which later start and end clicks check for.
 */
package com.xs.wfm.ui.auth

import android.widget.TextView
import com.xs.template.ext.takeColor
import com.xs.wfm.R

internal class BusinessAuthPickLongTimeClick(private val dateDialog: BusinessAuthPickDateLayout) :
    (TextView) -> Unit {

    override fun invoke(view: TextView) {
        dateDialog.tvdLongTime.element?.setTextColor(dateDialog.activity.takeColor(R.color.c404040))
        dateDialog.tvdEndTime.element?.text = dateDialog.LONG_TIME
    }
}
