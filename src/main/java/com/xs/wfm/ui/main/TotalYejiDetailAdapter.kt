/*
 * Lists one day's performance detail: row 0 holds the day's totals and each later row holds one
 * shop from the response list, all in the same item layout.
 */
package com.xs.wfm.ui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.wfm.R
import com.xs.wfm.bean.AchievementQueryTotalDetailResponse

/**
 * 某日业绩明细：首行当日合计，其后每行一个商户
 */
class TotalYejiDetailAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var response: AchievementQueryTotalDetailResponse? = null

    fun setResponse(response: AchievementQueryTotalDetailResponse) {
        this.response = response
        notifyDataSetChanged()
    }

    /**
     * With no response there are no rows, not even the total row. A response with a null list
     * still gives one row, the total.
     */
    override fun getItemCount() = if (response == null) 0 else 1 + response?.list.orEmpty().size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_yeji, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val v = holder.itemView
        val r = response ?: return
        // Shop rows are shifted by one for the total row; for example, position 3 shows list[2].
        val shop = if (position == 0) null else r.list?.get(position - 1)
        v.findViewById<TextView>(R.id.tvName).text = if (shop == null) "${r.tradeDate.orEmpty()} 合计" else shop.shopName
        v.findViewById<TextView>(R.id.tvAmount).text = if (shop == null) r.totalTradeAmt else shop.tradeAmt
        v.findViewById<TextView>(R.id.tvCount).text = if (shop == null) r.totalTradeCount else shop.tradeCount
    }
}
