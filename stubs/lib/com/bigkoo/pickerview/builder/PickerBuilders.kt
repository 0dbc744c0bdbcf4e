// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: the
// builders of the time and options pickers. Settings that only style the library's own wheel
// (alpha gradient, text offsets, outer text colour, visible rows, line spacing) are accepted and
// have no effect on the platform wheel used here.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.configure.PickerOptions
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(context: Context?, listener: OnTimeSelectListener) {
    private val options = PickerOptions(requireNotNull(context)).apply { timeSelectListener = listener }

    /** [layoutRes] replaces the default layout; see TimePickerView for the wheel ids it looks for. */
    fun setLayoutRes(layoutRes: Int, listener: CustomListener) = apply { options.layoutRes = layoutRes; options.customListener = listener }
    fun setTimeSelectChangeListener(listener: OnTimeSelectChangeListener) = apply { options.timeSelectChangeListener = listener }
    /** Which of year, month, day, hour, minute, second have a wheel. */
    fun setType(type: BooleanArray) = apply { options.type = type }
    fun setLabel(year: String, month: String, day: String, hours: String, mins: String, seconds: String) =
        apply { options.labels = arrayOf(year, month, day, hours, mins, seconds) }
    fun setTextXOffset(year: Int, month: Int, day: Int, hours: Int, mins: Int, seconds: Int) = this
    fun setTextColorOut(color: Int) = this
    fun setTextColorCenter(color: Int) = apply { options.textColorCenter = color }
    fun isAlphaGradient(alphaGradient: Boolean) = this
    fun setDate(date: Calendar?) = apply { options.date = date }
    fun setRangDate(startDate: Calendar?, endDate: Calendar?) = apply { options.startDate = startDate; options.endDate = endDate }
    fun build() = TimePickerView(options)
}

class OptionsPickerBuilder(context: Context?, listener: OnOptionsSelectListener) {
    private val options = PickerOptions(requireNotNull(context)).apply { optionsSelectListener = listener }

    fun setTitleText(text: String) = apply { options.titleText = text }
    fun setTitleColor(color: Int) = apply { options.titleColor = color }
    fun setTitleSize(sizeSp: Int) = apply { options.titleSize = sizeSp }
    fun setSubmitText(text: String) = apply { options.submitText = text }
    fun setSubmitColor(color: Int) = apply { options.submitColor = color }
    fun setCancelText(text: String) = apply { options.cancelText = text }
    fun setCancelColor(color: Int) = apply { options.cancelColor = color }
    /** Text size (sp) of the submit and cancel buttons. */
    fun setSubCalSize(sizeSp: Int) = apply { options.buttonSize = sizeSp }
    fun setContentTextSize(sizeSp: Int) = apply { options.contentSize = sizeSp }
    fun isAlphaGradient(alphaGradient: Boolean) = this
    /** [layoutRes] replaces the default layout; see OptionsPickerView for the wheel ids it looks for. */
    fun setLayoutRes(layoutRes: Int, listener: CustomListener) = apply { options.layoutRes = layoutRes; options.customListener = listener }
    fun setSelectOptions(option1: Int) = apply { options.option1 = option1 }
    fun setItemVisibleCount(count: Int) = this
    fun setTextColorOut(color: Int) = this
    fun setTextColorCenter(color: Int) = apply { options.textColorCenter = color }
    fun setLineSpacingMultiplier(multiplier: Float) = this
    fun setOutSideCancelable(cancelable: Boolean) = apply { options.outSideCancelable = cancelable }
    fun <T> build() = OptionsPickerView<T>(options)
}
