/*
 * A numeric keypad built as a three-column GridLayout of twelve TextView keys that writes straight
 * into the EditText given to bindEditText. Every press goes through press. Digits append, delete
 * removes the last character, and done only calls the completion listener. After a digit or
 * delete, the automatic listener gets the new text. Presses before bindEditText do nothing.
 */
package com.xs.wfm.widget.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import android.widget.TextView

/**
 * 密码数字键盘：绑定输入框后按键直接写入它（不弹系统键盘）。
 * 每次输入变化回调 OnAutomaticListener（参数为当前内容），"完成"键回调 OnCompleteListener。
 */
class WfmSafeKeyBoard @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    GridLayout(context, attrs) {

    private var editText: EditText? = null
    private var onComplete: View.OnClickListener? = null
    private var onAutomatic: ((String?) -> Unit)? = null

    init {
        columnCount = 3
        setBackgroundColor(Color.parseColor("#F2F2F2"))
        // Rows come out as 1-2-3, 4-5-6, 7-8-9, and then done, 0, delete.
        listOf("1", "2", "3", "4", "5", "6", "7", "8", "9", KEY_DONE, "0", KEY_DELETE).forEach { addView(key(it)) }
    }

    private fun key(label: String) = TextView(context).apply {
        text = label
        gravity = Gravity.CENTER
        textSize = 20f
        setTextColor(Color.parseColor("#333333"))
        // Digits are the only one-character labels, so they get white; done and delete get grey.
        setBackgroundColor(if (label.length == 1) Color.WHITE else Color.parseColor("#E6E6E6"))
        // Weight 1 with width 0 shares each row equally among the three columns.
        layoutParams = LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f)).apply {
            width = 0
            // The height is 52 dp truncated to pixels: 156 px at density 3.
            height = (52 * resources.displayMetrics.density).toInt()
            setMargins(1, 1, 1, 1)
        }
        setOnClickListener { press(label) }
    }

    private fun press(label: String) {
        val edit = editText ?: return
        val editable = edit.text ?: return
        when (label) {
            KEY_DONE -> {
                onComplete?.onClick(this)
                return
            }
            // Delete on an empty field changes nothing but still notifies the automatic listener.
            KEY_DELETE -> if (editable.isNotEmpty()) editable.delete(editable.length - 1, editable.length)
            else -> editable.append(label)
        }
        onAutomatic?.invoke(edit.text?.toString())
    }

    fun bindEditText(editText: EditText) {
        this.editText = editText
        // Focus on the bound field no longer brings up the system keyboard.
        editText.showSoftInputOnFocus = false
    }

    fun setOnCompleteListener(listener: View.OnClickListener) {
        onComplete = listener
    }

    fun setOnAutomaticListener(listener: (String?) -> Unit) {
        onAutomatic = listener
    }

    fun hide() {
        visibility = View.GONE
    }

    private companion object {
        const val KEY_DONE = "完成"
        const val KEY_DELETE = "删除"
    }
}
