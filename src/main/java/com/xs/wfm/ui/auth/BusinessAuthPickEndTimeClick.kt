/*
 * End-field handler of the business term picker: it makes the end field active, shows the
 * long-term option, seeds the shared Calendar from the best value it can find, writes that value
 * into the end field and moves the wheel there.
 */
package com.xs.wfm.ui.auth

import android.view.View
import android.widget.LinearLayout
import com.xs.template.ext.show
import com.xs.template.ext.takeColor
import com.xs.template.utils.DateUtils
import com.xs.wfm.R
import java.util.Calendar

internal class BusinessAuthPickEndTimeClick(
    private val dateDialog: BusinessAuthPickDateLayout,
    private val vdStartTime: View?,
    private val vdEndTime: View?
) : (LinearLayout) -> Unit {

    override fun invoke(view: LinearLayout) {
        dateDialog.tvdLongTime.element?.show()
        dateDialog.typeTime.element = dateDialog.TYPE_END_TIME
        vdStartTime?.setBackgroundResource(R.color.cB8B8B8)
        vdEndTime?.setBackgroundResource(R.color.c404040)
        val startText = dateDialog.tvdStartTime.element?.text?.trim()?.toString()
        val endText = dateDialog.tvdEndTime.element?.text?.trim()?.toString()

        // An existing end date is parsed. The long-term marker is not a date, so the text stays,
        // the long-term option is darkened and the wheel goes to today.
        if (!endText.isNullOrBlank()) {
            if (endText != dateDialog.LONG_TIME) {
                dateDialog.calendar.time = DateUtils.string2Date(endText, "yyyy-MM-dd")
                dateDialog.tvdEndTime.element?.text = endText
            } else {
                dateDialog.tvdLongTime.element?.setTextColor(
                    dateDialog.activity.takeColor(R.color.c404040)
                )
                dateDialog.calendar.time = Calendar.getInstance().time
                dateDialog.tvdEndTime.element?.text = endText
            }
        } else {
            // With no end yet, the end field copies the start date, or else changeTime, or else
            // today, so after this click it is never blank. For example, if end and start are
            // blank and changeTime is set, the end text becomes changeTime.
            if (startText.isNullOrBlank()) {
                if (dateDialog.changeTime.element.isNullOrBlank()) {
                    dateDialog.calendar.time = Calendar.getInstance().time
                    dateDialog.tvdEndTime.element?.text =
                        DateUtils.date2String(dateDialog.calendar.time, "yyyy-MM-dd")
                } else {
                    dateDialog.calendar.time =
                        DateUtils.string2Date(dateDialog.changeTime.element, "yyyy-MM-dd")
                    dateDialog.tvdEndTime.element?.text = dateDialog.changeTime.element
                }
            } else {
                dateDialog.calendar.time = DateUtils.string2Date(startText, "yyyy-MM-dd")
                dateDialog.tvdEndTime.element?.text = startText
            }
        }
        // This runs last, so the wheel shows whichever date the branch above put into the
        // Calendar.
        dateDialog.activity.pvCustomTime?.setDate(dateDialog.calendar)
    }
}
