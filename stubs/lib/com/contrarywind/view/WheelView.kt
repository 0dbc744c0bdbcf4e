// Stand-in for Android-PickerView's wheel (com.contrarywind.view.WheelView), which no registry here
// serves: a platform NumberPicker showing a list of texts, not cycling, usable in layouts.
package com.contrarywind.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.NumberPicker

class WheelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {

    init {
        descendantFocusability = FOCUS_BLOCK_DESCENDANTS
    }

    /** Shows [items] (one empty row when there are none) with row [index] selected. */
    fun setItems(items: List<String>, index: Int) {
        val rows = items.ifEmpty { listOf("") }
        displayedValues = null
        minValue = 0
        maxValue = rows.size - 1
        displayedValues = rows.toTypedArray()
        value = index.coerceIn(0, rows.size - 1)
        wrapSelectorWheel = false
    }

    /** Text colour and size (sp) of the rows, where the platform allows (API 29+). */
    fun setStyle(color: Int?, sizeSp: Int?) {
        if (Build.VERSION.SDK_INT < 29) return
        if (color != null) setTextColor(color)
        if (sizeSp != null) textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp.toFloat(), resources.displayMetrics)
    }
}
