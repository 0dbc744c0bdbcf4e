// Stand-in for Android-PickerView (com.bigkoo.pickerview), which no registry here serves: the time
// and options pickers, shown as a dialog at the bottom of the screen. The wheels are platform
// NumberPickers (com.contrarywind.view.WheelView); the selection reaches the listener on
// returnData(), which the default layout's confirm button calls and custom layouts call themselves.
package com.bigkoo.pickerview.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.configure.PickerOptions
import com.contrarywind.interfaces.IPickerViewData
import com.contrarywind.view.WheelView
import java.util.Calendar
import java.util.Date
import kotlin.math.max
import kotlin.math.min

abstract class BasePickerView(protected val options: PickerOptions) {
    protected val context: Context = options.context
    private val dialog = Dialog(context)
    /** What the confirm listener gets as its view: the default layout's confirm button, else null. */
    protected var clickView: View? = null
    protected var wheels: List<WheelView?> = emptyList()

    /**
     * Puts the picker together: the custom layout, when one is set, with its wheels found by [ids]
     * (a missing one is added to the ViewGroup [containerId] when the layout has one, else that wheel
     * is left out), handed to the CustomListener; otherwise a title bar with cancel and confirm over
     * a row of wheels.
     */
    protected fun initViews(ids: List<String>, containerId: String) {
        val root: View
        if (options.layoutRes != 0) {
            root = LayoutInflater.from(context).inflate(options.layoutRes, FrameLayout(context), false)
            val container = find(root, containerId) as? ViewGroup
            wheels = ids.map { id ->
                find(root, id) as? WheelView ?: container?.let { WheelView(context).also { w -> it.addView(w, weighted()) } }
            }
            options.customListener?.customLayout(root)
        } else {
            root = defaultLayout(ids.size)
        }
        wheels.forEachIndexed { i, wheel ->
            wheel?.setStyle(options.textColorCenter, options.contentSize)
            wheel?.setOnValueChangedListener { _, _, row -> onWheel(i, row) }
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(root)
        dialog.setCanceledOnTouchOutside(options.outSideCancelable)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    private fun find(root: View, name: String): View? {
        val id = context.resources.getIdentifier(name, "id", context.packageName)
        return if (id == 0) null else root.findViewById(id)
    }

    private fun weighted() = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)

    private fun defaultLayout(count: Int): View {
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        bar.addView(button(options.cancelText, options.cancelColor) { dismiss() })
        bar.addView(TextView(context).apply {
            text = options.titleText
            gravity = Gravity.CENTER
            options.titleColor?.let { setTextColor(it) }
            options.titleSize?.let { textSize = it.toFloat() }
        }, weighted())
        val submit = button(options.submitText, options.submitColor) { returnData(); dismiss() }
        bar.addView(submit)
        clickView = submit
        val row = LinearLayout(context)
        wheels = List(count) { WheelView(context).also { row.addView(it, weighted()) } }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(bar)
            addView(row)
        }
    }

    private fun button(label: String, color: Int?, onClick: () -> Unit) = TextView(context).apply {
        text = label
        color?.let { setTextColor(it) }
        options.buttonSize?.let { textSize = it.toFloat() }
        val pad = (12 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setOnClickListener { onClick() }
    }

    protected abstract fun onWheel(index: Int, row: Int)

    /** Hands the current selection to the confirm listener. */
    abstract fun returnData()

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()
}

/**
 * Year, month, day, hour, minute and second wheels (setType says which show), limited to the range
 * (1900..2100 by default). In a custom layout the wheels have the ids year, month, day, hour, min,
 * second, inside a ViewGroup with id timepicker; a field without a wheel keeps the set date's value.
 */
class TimePickerView(options: PickerOptions) : BasePickerView(options) {
    private val values = IntArray(6)
    private val lows = IntArray(6)

    init {
        initViews(listOf("year", "month", "day", "hour", "min", "second"), "timepicker")
        wheels.forEachIndexed { i, wheel -> wheel?.visibility = if (options.type.getOrElse(i) { false }) View.VISIBLE else View.GONE }
        setDate(options.date)
    }

    /** Turns the wheels to [date] (now when null), kept inside the range. */
    fun setDate(date: Calendar?) {
        fields(date ?: Calendar.getInstance()).copyInto(values)
        refresh()
    }

    override fun returnData() {
        options.timeSelectListener?.onTimeSelect(date(), clickView)
    }

    override fun onWheel(index: Int, row: Int) {
        values[index] = lows[index] + row
        refresh()
        options.timeSelectChangeListener?.onTimeSelectChanged(date())
    }

    /** Limits each field by the ones before it and the range's ends, then fills the wheels. */
    private fun refresh() {
        val start = options.startDate?.let(::fields)
        val end = options.endDate?.let(::fields)
        for (i in 0 until 6) {
            var low = when (i) { 0 -> start?.get(0) ?: 1900; 1, 2 -> 1; else -> 0 }
            var high = when (i) { 0 -> end?.get(0) ?: 2100; 1 -> 12; 2 -> daysIn(values[0], values[1]); 3 -> 23; else -> 59 }
            if (start != null && (0 until i).all { values[it] == start[it] }) low = max(low, start[i])
            if (end != null && (0 until i).all { values[it] == end[it] }) high = min(high, end[i])
            high = max(low, high)
            values[i] = values[i].coerceIn(low, high)
            lows[i] = low
            wheels[i]?.setItems((low..high).map { "$it${options.labels[i]}" }, values[i] - low)
        }
    }

    private fun fields(c: Calendar) = intArrayOf(
        c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND)
    )

    private fun daysIn(year: Int, month: Int) =
        Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }.getActualMaximum(Calendar.DAY_OF_MONTH)

    private fun date(): Date =
        Calendar.getInstance().apply { clear(); set(values[0], values[1] - 1, values[2], values[3], values[4], values[5]) }.time
}

/**
 * Up to three linked wheels: the second shows the list of the first's row, the third that of the
 * first two. Rows show IPickerViewData.getPickerViewText() or toString(). In a custom layout the
 * wheels have the ids options1, options2, options3, inside a ViewGroup with id optionspicker; a
 * wheel without data is hidden.
 */
class OptionsPickerView<T>(options: PickerOptions) : BasePickerView(options) {
    private var items1: List<T> = emptyList()
    private var items2: List<List<T>>? = null
    private var items3: List<List<List<T>>>? = null
    private val selected = intArrayOf(options.option1, 0, 0)

    init {
        initViews(listOf("options1", "options2", "options3"), "optionspicker")
    }

    fun setPicker(options1Items: List<T>?, options2Items: List<List<T>>? = null, options3Items: List<List<List<T>>>? = null) {
        items1 = options1Items.orEmpty()
        items2 = options2Items
        items3 = options3Items
        refresh()
    }

    fun setSelectOptions(option1: Int) {
        selected[0] = option1
        refresh()
    }

    override fun returnData() {
        options.optionsSelectListener?.onOptionsSelect(selected[0], selected[1], selected[2], clickView)
    }

    override fun onWheel(index: Int, row: Int) {
        selected[index] = row
        refresh()
    }

    private fun refresh() {
        for (i in 0 until 3) {
            val rows = when (i) {
                0 -> items1
                1 -> items2?.getOrNull(selected[0])
                else -> items3?.getOrNull(selected[0])?.getOrNull(selected[1])
            }
            selected[i] = if (rows.isNullOrEmpty()) 0 else selected[i].coerceIn(0, rows.size - 1)
            wheels[i]?.visibility = if (rows == null) View.GONE else View.VISIBLE
            wheels[i]?.setItems(rows.orEmpty().map { (it as? IPickerViewData)?.pickerViewText ?: it.toString() }, selected[i])
        }
    }
}
