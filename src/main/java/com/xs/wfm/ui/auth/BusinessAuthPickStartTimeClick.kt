/*
 * Start-field handler of the business term picker: it makes the start field active, hides the
 * long-term option, seeds the shared Calendar, fills the start field and moves the wheel there.
 */
package com.xs.wfm.ui.auth

import android.view.View
import android.widget.LinearLayout
import com.xs.template.ext.hide
import com.xs.template.utils.DateUtils
import com.xs.wfm.R
import java.util.Calendar

internal class BusinessAuthPickStartTimeClick(
    private val dateDialog: BusinessAuthPickDateLayout,
    private val vdStartTime: View?,
    private val vdEndTime: View?
) : (LinearLayout) -> Unit {

    override fun invoke(view: LinearLayout) {
        dateDialog.tvdLongTime.element?.hide()
        dateDialog.typeTime.element = dateDialog.TYPE_START_TIME
        vdStartTime?.setBackgroundResource(R.color.c404040)
        vdEndTime?.setBackgroundResource(R.color.cB8B8B8)
        val startText = dateDialog.tvdStartTime.element?.text?.trim()?.toString()
        val endText = dateDialog.tvdEndTime.element?.text?.trim()?.toString()
        // An existing start date is parsed and written back trimmed.
        if (!startText.isNullOrBlank()) {
            dateDialog.calendar.time = DateUtils.string2Date(startText, "yyyy-MM-dd")
            dateDialog.tvdStartTime.element?.text = startText
        } else if (endText.isNullOrBlank()) {
            if (dateDialog.changeTime.element.isNullOrBlank()) {
                dateDialog.calendar.time = Calendar.getInstance().time
                dateDialog.tvdStartTime.element?.text = DateUtils.date2String(dateDialog.calendar.time, "yyyy-MM-dd")
            } else {
                dateDialog.calendar.time = DateUtils.string2Date(dateDialog.changeTime.element, "yyyy-MM-dd")
                dateDialog.tvdStartTime.element?.text = dateDialog.changeTime.element
            }
        } else {
            // When only an end is set, the start copies the end date. The long-term marker can't
            // be parsed, so in that case the wheel and the start text fall back to today.
            if (endText != dateDialog.LONG_TIME) {
                dateDialog.calendar.time = DateUtils.string2Date(endText, "yyyy-MM-dd")
                dateDialog.tvdStartTime.element?.text = endText
            } else {
                dateDialog.calendar.time = Calendar.getInstance().time
                dateDialog.tvdStartTime.element?.text = DateUtils.date2String(dateDialog.calendar.time, "yyyy-MM-dd")
            }
        }
        // After any branch the start field holds text, which the confirm check requires.
        dateDialog.activity.pvCustomTime?.setDate(dateDialog.calendar)
    }
}
