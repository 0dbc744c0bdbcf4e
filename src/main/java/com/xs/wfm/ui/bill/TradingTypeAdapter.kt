/*
 * Binds the trading-type choices in the bottom dialog and applies the one the user taps. A tap
 * moves the selection within the activity's shared tradingTypeList and shows the name in
 * tv_all_type. It then clears the month filter and the list and requests page PAGE with the new
 * tradeType.
 */
package com.xs.wfm.ui.bill

import android.widget.TextView
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.bean.BillTradingTypeBean
import kotlinx.android.synthetic.main.activity_bill.*

class TradingTypeAdapter(private val activity: BillActivity): BaseAdapter<BillTradingTypeBean>() {

    override fun getLayoutId(viewType: Int) = R.layout.item_trading_type

    override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: BillTradingTypeBean) {
        holder.getView<TextView>(R.id.tv_trading_name)?.text = t.typeName
        holder.getView<TextView>(R.id.tv_trading_name)?.isSelected = t.isSelected
        holder.itemView.click {
            activity.typeDialog?.dismiss()
            // Only one entry stays selected, because every shared entry is cleared before this one
            // is set.
            activity.tradingTypeList.forEach { it.isSelected = false }
            t.isSelected = true
            activity.tv_all_type.text = t.typeName
            activity.resetData()
            activity.billMonth = null
            activity.tradeType = t.tradeType
            // startPage equals PAGE here because resetData ran just above.
            activity.requestBill(activity.startPage)
        }
    }
}
