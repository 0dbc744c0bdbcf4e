/*
 * Fills a bottom dialog's content view with the per-channel total amounts from a bill detail bean
 * and wires its close icon. The callback holds the dialog, bean and type, and does its work when
 * invoked with a dialog and view. A type of "2" swaps the title for a team variant.
 */
package com.xs.wfm.ui.merchant

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xs.wfm.R
import com.xs.wfm.bean.QueryBillDetailResponseBean
import com.xs.wfm.widget.BottomDialog

internal class BillDetailDialogCallback(
    private val dialog: BottomDialog,
    private val bean: QueryBillDetailResponseBean?,
    private val type: String?
) :
    (BottomDialog, View) -> Unit {
    /**
     * The close icon dismisses the dialog given to the constructor, not the bottomDialog argument,
     * so both must be the same instance for the shown dialog to close.
     */
    override fun invoke(bottomDialog: BottomDialog, view: View) {
        val ic_close = view.findViewById<ImageView>(R.id.ic_close)
        ic_close.setOnClickListener {
            dialog.dismiss()
        }
        val tv_xs = view.findViewById<TextView>(R.id.tv_xs)
        val tv_wechat = view.findViewById<TextView>(R.id.tv_wechat)
        val tv_alipay = view.findViewById<TextView>(R.id.tv_alipay)
        val tv_yun = view.findViewById<TextView>(R.id.tv_yun)
        val tvYunBig = view.findViewById<TextView>(R.id.tv_yunBig)
        val tv_title = view.findViewById<TextView>(com.xs.template.R.id.tv_title)

        // With a null bean, all five amount views keep whatever text the layout gives them.
        bean?.run {
            tv_xs.text = wfbTotalAmount
            tv_wechat.text = wxTotalAmount
            tv_alipay.text = alpTotalAmount
            tv_yun.text = ysfTotalAmount
            tvYunBig.text = bYsfRateAmount
        }

        // Any other type, including null, leaves the layout's own title text in place.
        if ("2" == type) {
            tv_title.text = "团队交易额详情"
        }
    }
}
