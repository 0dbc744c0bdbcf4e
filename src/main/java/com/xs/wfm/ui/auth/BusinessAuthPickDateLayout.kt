/*
 * Builds the custom layout of the business term picker and is the shared context for its click
 * handlers. customLayout binds the start, end and long-term text views into ObjectRef holders,
 * restores earlier text, and gives this layout to each handler. The handlers then share those
 * refs, typeTime for the active field, and one Calendar that seeds the wheel. The pvCustomTime
 * extension returns the picker only on the two supported activities and null elsewhere, so on any
 * other page every picker call does nothing.
 */
package com.xs.wfm.ui.auth

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.view.TimePickerView
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.ui.agent.company.AgentCompanyAuthActivity
import java.util.Calendar
import kotlin.jvm.internal.Ref

// Custom layout of the business term picker: start date, end date or long term
internal class BusinessAuthPickDateLayout(
    val activity: UenLoadingActivity,
    val tvdStartTime: Ref.ObjectRef<TextView?>,
    val tvdEndTime: Ref.ObjectRef<TextView?>,
    val tvdLongTime: Ref.ObjectRef<TextView?>,
    val startTime: Ref.ObjectRef<String?>,
    val typeTime: Ref.ObjectRef<String?>,
    val TYPE_START_TIME: String,
    val endTime: Ref.ObjectRef<String?>,
    val calendar: Calendar,
    val changeTime: Ref.ObjectRef<String?>,
    val LONG_TIME: String,
    val TYPE_END_TIME: String
) : CustomListener {

    override fun customLayout(v: View) {
        val tvTitle = v.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "选择经营期限"
        tvdStartTime.element = v.findViewById<View>(R.id.tv_start_time) as TextView
        tvdEndTime.element = v.findViewById<View>(R.id.tv_end_time) as TextView
        tvdLongTime.element = v.findViewById<View>(R.id.tv_long_time) as TextView
        val vStartTime = v.findViewById<View>(R.id.v_start_time)
        val vEndTime = v.findViewById<View>(R.id.v_end_time)
        // When a start is already chosen, the start field opens active: the long-term option is
        // hidden, the start underline is dark and the end underline is light. Otherwise typeTime
        // and the underlines keep their earlier or layout values.
        if (!startTime.element.isNullOrBlank()) {
            tvdLongTime.element?.hide()
            typeTime.element = TYPE_START_TIME
            vStartTime.setBackgroundResource(R.color.c404040)
            vEndTime.setBackgroundResource(R.color.cB8B8B8)
            tvdStartTime.element?.text = startTime.element
        }
        if (!endTime.element.isNullOrBlank()) {
            tvdEndTime.element?.text = endTime.element
        }
        v.findViewById<TextView>(R.id.tv_bill_cancel).click(BusinessAuthPickCancelClick(this))
        v.findViewById<TextView>(R.id.tv_bill_confirm).click(BusinessAuthPickConfirmClick(this))
        v.findViewById<LinearLayout>(R.id.ll_start_time)
            .click(BusinessAuthPickStartTimeClick(this, vStartTime, vEndTime))
        v.findViewById<LinearLayout>(R.id.ll_end_time)
            .click(BusinessAuthPickEndTimeClick(this, vStartTime, vEndTime))
        // The long-term option is a plain TextView, so it gets its handler directly, unlike the
        // start and end rows.
        tvdLongTime.element?.click(BusinessAuthPickLongTimeClick(this))
    }
}

/** 经营期限弹框所在页面（企业认证或企业进件）的时间选择器 */
internal val UenLoadingActivity.pvCustomTime: TimePickerView?
    get() = when (this) {
        is BusinessAuthActivityV2 -> pvCustomTime
        is AgentCompanyAuthActivity -> pvCustomTime
        else -> null
    }
