// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: the
// settings the builders collect for a picker.
package com.bigkoo.pickerview.configure

import android.content.Context
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

/**
 * Holds the settings that both picker builders collect; the picker views read them when building
 * their dialog and wheels.
 */
class PickerOptions(val context: Context) {
    var timeSelectListener: OnTimeSelectListener? = null
    var timeSelectChangeListener: OnTimeSelectChangeListener? = null
    var optionsSelectListener: OnOptionsSelectListener? = null
    var layoutRes = 0
    var customListener: CustomListener? = null

    var type = booleanArrayOf(true, true, true, false, false, false)
    var labels = arrayOf("年", "月", "日", "时", "分", "秒")
    var date: Calendar? = null
    var startDate: Calendar? = null
    var endDate: Calendar? = null
    var option1 = 0

    var titleText = ""
    var titleColor: Int? = null
    var titleSize: Int? = null
    var submitText = "确定"
    var submitColor: Int? = null
    var cancelText = "取消"
    var cancelColor: Int? = null
    var buttonSize: Int? = null
    var contentSize: Int? = null
    var textColorCenter: Int? = null
    var outSideCancelable = true
}
