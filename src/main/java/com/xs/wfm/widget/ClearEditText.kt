/*
 * An edit text whose clear icon sits in the end drawable slot, shown only while the field has
 * focus and text. Tapping the icon empties the field. updateClearIcon runs at construction, after
 * every text change and on each focus change. It leaves the other three compound drawables as they
 * were.
 */
package com.xs.wfm.widget

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat

/**
 * 带清除按钮的输入框：获得焦点且有内容时在右侧显示清除图标，点击清空
 */
class ClearEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    /**
     * An end drawable from XML wins, otherwise the platform clear icon is used. Bounds are set
     * here because setCompoundDrawablesRelative, unlike its WithIntrinsicBounds variant, draws
     * with the drawable's existing bounds.
     */
    private val clearIcon: Drawable? = (compoundDrawablesRelative[2]
        ?: ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel))
        ?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }

    /**
     * clearIcon is already set when this runs, since property initializers and init blocks run in
     * declaration order.
     */
    init {
        updateClearIcon()
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = updateClearIcon()
        })
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        updateClearIcon()
    }

    private fun updateClearIcon() {
        val d = compoundDrawablesRelative
        val show = hasFocus() && !text.isNullOrEmpty()
        setCompoundDrawablesRelative(d[0], d[1], if (show) clearIcon else null, d[3])
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Reading slot 2 instead of clearIcon means a tap clears only while the icon is actually
        // shown.
        val icon = compoundDrawablesRelative[2]
        // The hit area starts at width - paddingEnd - icon width; for example width 600,
        // paddingEnd 20 and icon 48 accept x >= 532.
        if (icon != null && event.action == MotionEvent.ACTION_UP &&
            event.x >= width - paddingEnd - icon.bounds.width()
        ) {
            text?.clear()
            // Returning true consumes the touch, so the tap does not also move the cursor.
            return true
        }
        return super.onTouchEvent(event)
    }
}
