/*
 * A two-button confirm dialog fragment. Its texts and callbacks are public fields that are read
 * once in onViewCreated. The style is set in onCreate, the title is removed and the layout
 * inflated in onCreateView, and the views are then filled and wired. The layout must contain
 * tv_cancel, tv_confirm and tv_content.
 */
package com.xs.wfm.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.xs.wfm.R

class CommonDialogFragment : DialogFragment() {

    companion object {

        fun newInstance() = CommonDialogFragment()

    }

    /**
     * Plain fields: if the fragment is recreated they fall back to these defaults, whose callbacks
     * close the dialog.
     */
    var rightCallback:()->Unit={ dismissAllowingStateLoss() }

    /**
     * If a callback is replaced, the dialog no longer closes by itself; the new callback must
     * dismiss it.
     */
    var leftCallback:()->Unit={ dismissAllowingStateLoss() }

    var leftText = "取消"

    var rightText = "确定"

    var contentText = "通知内容"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The back key and outside touches are both blocked, so a button is the only way to close
        // the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        isCancelable = false

        // Fields changed after this point do not update the views, so set them before showing.
        requireView().findViewById<TextView>(R.id.tv_cancel).text=leftText
        requireView().findViewById<TextView>(R.id.tv_confirm).text=rightText
        requireView().findViewById<TextView>(R.id.tv_content).text=contentText

        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
           leftCallback.invoke()
        }
        requireView().findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
          rightCallback.invoke()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before the fragment's dialog is created, so the style applies to it.
        setStyle(STYLE_NORMAL, R.style.UenCommonDialog)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //去title
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // attachToRoot is false, so the fragment machinery attaches the view itself.
        return inflater.inflate(R.layout.hint_common_ios, container, false)
    }

}
