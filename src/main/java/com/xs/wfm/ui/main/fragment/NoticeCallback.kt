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

    /**
     * Only the first entry is shown. A null or empty list leaves the notice bar unchanged.
     */
    override fun invoke(data: List<MessageCenterBean>?) {
        if (data.isNullOrEmpty()) {
            return
        }

        val messageBean = data[0]
        val message = messageBean.noticeContent
        val startTime = messageBean.startTime
        // Splitting on dash and space turns a yyyy-MM-dd HH:mm value into year, month, day and
        // time parts.
        val timeArr = startTime?.split("-", " ")

        var monthDay = ""
        val date = timeArr?.getOrNull(0) ?: ""
        val month = timeArr?.getOrNull(1) ?: ""
        val day = timeArr?.getOrNull(2) ?: ""


        val c = Calendar.getInstance()
        // Calendar months start at 0, hence month - 1. A start time that is missing or has a
        // non-numeric part leaves the date label empty.
        val dated = listOf(date, month, day).all { it.toIntOrNull() != null }
        if (dated) c.set(date.toInt(),month.toInt() - 1,day.toInt())
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
        val week = c.get(Calendar.DAY_OF_WEEK)
        if (week == 1) {
            monthDay = "日"
        } else if (week == 2) {
            monthDay = "一"
        } else if (week == 3) {
            monthDay = "二";
        } else if (week == 4) {
            monthDay = "三";
        } else if (week == 5) {
            monthDay = "四";
        } else if (week == 6) {
            monthDay = "五";
        } else if (week == 7) {
            monthDay = "六";
        }

        fragment.requireView().findViewById<TextView>(R.id.noticeDate).text = if (dated) "$month" +"月"+ day + "日(周${monthDay})" else ""
        // Content longer than 12 characters is cut to 12 characters plus an ellipsis.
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
