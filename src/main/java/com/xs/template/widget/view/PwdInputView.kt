/*
 * An EditText that takes up to six digits and paints its own view: six boxes, with a dot in one
 * box per entered digit.
 */
package com.xs.template.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * 6 位密码输入框：画 6 个格子，已输入的位画圆点
 */
class PwdInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    /**
     * Used by both the length filter and onDraw, so the number of boxes always equals the maximum
     * length.
     */
    private val count = 6
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.LTGRAY; strokeWidth = 2f }
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK }

    init {
        filters = arrayOf(InputFilter.LengthFilter(count))
        inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // Transparent text, no background and a hidden cursor leave only what onDraw paints.
        setTextColor(Color.TRANSPARENT)
        background = null
        isCursorVisible = false
    }

    override fun onDraw(canvas: Canvas) {
        // Example: a width of 600 gives 100px cells. Boxes are inset 1px at the top and bottom for
        // the 2px stroke, and each dot is centred in its cell with a radius of cell/8, here
        // 12.5px.
        val cell = width.toFloat() / count
        for (i in 0 until count) {
            canvas.drawRect(i * cell, 1f, (i + 1) * cell, height - 1f, linePaint)
            if (i < (text?.length ?: 0)) canvas.drawCircle(i * cell + cell / 2, height / 2f, cell / 8, dotPaint)
        }
    }
}
