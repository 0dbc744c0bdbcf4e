/*
 * Binds each month-group row of the bill list: a header with the month and its expenditure and
 * income totals, followed by one inflated entry view per item in agentBillList. The header is
 * hidden for a row that continues the previous row's month. Binding a header row records its month
 * in BillActivity.flagCurrentMonth, which gates load-more.
 */
package com.xs.wfm.ui.bill

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.inflate
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.template.ext.takeColor
import com.xs.wfm.R
import com.xs.wfm.bean.AgentBillBean

class BillAdapter(private val activity: BillActivity) : BaseAdapter<AgentBillBean>() {

    override fun getLayoutId(viewType: Int) = R.layout.item_bill

    override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: AgentBillBean) {
        // Shown first because holders are recycled and may carry a hidden header. It is hidden
        // when this row's month equals the month of the row before it in the list, in whatever
        // order rows bind.
        holder.getView<LinearLayout>(R.id.ll_bill_month)?.show()
        // Example: for data months [m1, m1, m2], headers show at positions 0 and 2 only, and
        // flagCurrentMonth becomes the month of whichever of those two rows bound last.
        if (position > 0 && data[position - 1].billMonth == t.billMonth) {
            holder.getView<LinearLayout>(R.id.ll_bill_month)?.hide()
        } else {
            activity.flagCurrentMonth = t.billMonth
        }
        holder.getView<TextView>(R.id.tv_month)?.text = t.billMonth
        holder.getView<TextView>(R.id.tv_out_money)?.text = "支出 ${t.expenditure}"
        holder.getView<TextView>(R.id.tv_input_money)?.text = "收入 ${t.income}"
        // Each header opens the same month picker as the empty-state header.
        holder.getView<TextView>(R.id.tv_month)?.click { activity.selectDateDialog() }
        // Clears entry views left over from the row this holder showed before, so entries do not
        // pile up.
        holder.getView<LinearLayout>(R.id.ll_fill_day)?.removeAllViews()
        t.agentBillList?.forEach {
            val view = activity.inflate(R.layout.item_bill_day)
            view.findViewById<TextView>(R.id.tv_time).text = it.tradeTime
            view.findViewById<TextView>(R.id.tv_right_money).text = it.tradeAmount
            // Entries whose direction is "1" get the cF2564B colour; any other value, including
            // null, gets c404040.
            view.findViewById<TextView>(R.id.tv_right_money)
                .setTextColor(
                    if (it.direction == "1") activity.takeColor(R.color.cF2564B)
                else activity.takeColor(R.color.c404040)
            )
            // Uses ic_bill_default when the image is not shown from imageUrl.
            view.findViewById<ImageView>(R.id.iv_type).showImage(it.imageUrl,R.drawable.ic_bill_default)
            view.findViewById<TextView>(R.id.tv_type_name).text = it.tradeTypeName
            holder.getView<LinearLayout>(R.id.ll_fill_day)?.addView(view)
        }
    }
}
