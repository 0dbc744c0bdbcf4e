/*
 * Fills the home fragment's pinned notice banner from the first message-center entry. The banner
 * gets a date label with the weekday, the content cut to twelve characters, and a tap that opens
 * MessageCenterActivity. The board layout is also pulled up by a negative top margin of 2dp.
 */
package com.xs.wfm.ui.main.fragment

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.template.ext.show
import com.xs.wfm.R
import com.xs.wfm.bean.MessageCenterBean
import com.xs.wfm.util.ScreenUtil
import java.util.Calendar
import org.jetbrains.anko.startActivity

//消息置顶预告
class NoticeCallback(val fragment: HomeFragmentV2) : (List<MessageCenterBean>?) -> Unit {

    override fun invoke(data: List<MessageCenterBean>?) {
        // A null or empty list leaves the banner untouched.
        if (data.isNullOrEmpty()) {
            return
        }

        val messageBean = data[0]
        val message = messageBean.noticeContent
        val startTime = messageBean.startTime
        // startTime is split on dashes and spaces, so a year-month-day value followed by a space
        // and a time yields year, month and day as its first three parts.
        val timeArr = startTime?.split("-", " ")

        var weekDay = ""
        val year = timeArr?.getOrNull(0) ?: ""
        val month = timeArr?.getOrNull(1) ?: ""
        val day = timeArr?.getOrNull(2) ?: ""


        val calendar = Calendar.getInstance()
        // Calendar months start at 0, hence month - 1. A start time that is missing or has a
        // non-numeric part leaves the date label empty.
        val dated = listOf(year, month, day).all { it.toIntOrNull() != null }
        if (dated) calendar.set(year.toInt(),month.toInt() - 1,day.toInt())
        // When the date is incomplete, the calendar keeps the current time, so a weekday is still
        // computed but the label discards it.
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        if (dayOfWeek == Calendar.SUNDAY) {
            weekDay = "日"
        } else if (dayOfWeek == Calendar.MONDAY) {
            weekDay = "一"
        } else if (dayOfWeek == Calendar.TUESDAY) {
            weekDay = "二"
        } else if (dayOfWeek == Calendar.WEDNESDAY) {
            weekDay = "三"
        } else if (dayOfWeek == Calendar.THURSDAY) {
            weekDay = "四"
        } else if (dayOfWeek == Calendar.FRIDAY) {
            weekDay = "五"
        } else if (dayOfWeek == Calendar.SATURDAY) {
            weekDay = "六"
        }

        // The label shows month and day exactly as parsed, leading zeros included, followed by the
        // weekday character.
        fragment.requireView().findViewById<TextView>(R.id.noticeDate).text = if (dated) month + "月" + day + "日(周${weekDay})" else ""
        // Content longer than 12 characters is cut to its first 12 and followed by an ellipsis,
        // while shorter or null content is shown as it is.
        if (!message.isNullOrEmpty() && message.length > 12) {
            fragment.requireView().findViewById<TextView>(R.id.noticeContent).text = "${message.substring(0, 12)}..."
        } else {
            fragment.requireView().findViewById<TextView>(R.id.noticeContent).text = message
        }

        fragment.requireView().findViewById<RelativeLayout>(R.id.noticeLayout).show()
        fragment.requireView().findViewById<RelativeLayout>(R.id.noticeLayout).click {
            fragment.activity?.startActivity<MessageCenterActivity>()
        }

        (fragment.requireView().findViewById<LinearLayout>(R.id.boardLayouParent).layoutParams as ViewGroup.MarginLayoutParams).topMargin = -ScreenUtil.dp2px(2f)

    }
}
