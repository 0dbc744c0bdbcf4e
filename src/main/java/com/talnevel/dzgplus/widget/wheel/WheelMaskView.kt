/*
 * Draws one filled horizontal band across the full width of the view, which marks the middle row
 * of a wheel list. Callers set the band's position with updateMask, which also redraws. The fill
 * colour comes from a colour resource in init.
 */
package com.talnevel.dzgplus.widget.wheel

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

import com.xs.wfm.R

class WheelMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * 边框颜色
     */
    private var lineColor: Int = 0xFF666666.toInt()
    private var disTop = 0
    private var disBottom = 0

    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, R.styleable.WheelMaskView,
                defStyleAttr, 0)
        lineColor = typedArray.getColor(R.styleable.WheelMaskView_maskLineColor, lineColor)
        typedArray.recycle()
        paint.color = context.resources.getColor(R.color.cF8F7F7)
    }

    fun setLineColor(lineColor: Int) {
        this.lineColor = lineColor
        invalidate()
    }

    /**
     * 更新遮罩
     */
    fun updateMask(heightCount: Int, itemHeight: Int) {
        if (heightCount > 0) {
            // Integer division picks the middle row. For example, heightCount 5 and itemHeight 40
            // give disTop 5/2*40 = 80 and disBottom 120. With heightCount 1, disTop is 0.
            disTop = heightCount / 2 * itemHeight
            disBottom = disTop + itemHeight
        } else {
            disTop = 0
            disBottom = 0
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // With a top of 0 nothing is drawn, so a one-row wheel or a reset mask shows no band.
        if (disTop > 0 && disBottom > 0) {
            canvas.drawRect(0f, disTop.toFloat(), width.toFloat(), disBottom.toFloat(), paint)
        }
    }
}
