/*
 * Drives the total-performance list: a header row with range tabs (7 or 30 days), role tabs (all,
 * direct, team) and the totals, then one row per day from the latest response. Tapping a tab that
 * is not selected changes the selection, drops the old response and asks the listener to query
 * again. The host then returns the new result through setResponse. Each day row opens that day's
 * detail page with its trade date.
 */
package com.xs.wfm.ui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.ext.click
import com.xs.template.ext.takeColor
import com.xs.wfm.R
import com.xs.wfm.bean.AchievementDayItem
import com.xs.wfm.bean.AchievementQueryTotalResponse
import org.jetbrains.anko.startActivity

/**
 * 总数据：首行选统计区间（近 7/30 天）与类型（0 全部、1 直营、2 团队）并显示合计，其后每行一天，点击看当日明细
 */
class YejiAdapter(private val context: Context, private val listener: IYeJiQueryStatusChanged) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Implemented by the host to run the query for the chosen range and role.
     */
    interface IYeJiQueryStatusChanged {
        fun query(days: Int, type: Int)
    }

    /**
     * Only select changes these two values; the host can read them when it builds its own queries.
     */
    var selectedDays = 7
        private set
    var roleType = 0
        private set
    private var response: AchievementQueryTotalResponse? = null
    /**
     * Empty while no response is held, so the list then shows only the header.
     */
    private val days: List<AchievementDayItem> get() = response?.list.orEmpty()

    fun setResponse(response: AchievementQueryTotalResponse) {
        this.response = response
        notifyDataSetChanged()
    }

    /**
     * 改变区间或类型后清空旧结果并重新查询
     */
    private fun select(days: Int, type: Int) {
        selectedDays = days
        roleType = type
        // Clearing first makes the header show 0.00 and 0 and removes the day rows until the new
        // result arrives, so old days never appear under the new tabs.
        response = null
        notifyDataSetChanged()
        listener.query(days, type)
    }

    override fun getItemCount() = 1 + days.size

    /**
     * Type 0 is the header and type 1 is every day row; onCreateViewHolder picks the layout from
     * this value.
     */
    override fun getItemViewType(position: Int) = if (position == 0) 0 else 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = if (viewType == 0) R.layout.item_yeji_header else R.layout.item_yeji
        return object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val v = holder.itemView
        if (position == 0) {
            tab(v.findViewById(R.id.tv7Days), selectedDays == 7) { select(7, roleType) }
            tab(v.findViewById(R.id.tv30Days), selectedDays == 30) { select(30, roleType) }
            tab(v.findViewById(R.id.tvAll), roleType == 0) { select(selectedDays, 0) }
            tab(v.findViewById(R.id.tvDirect), roleType == 1) { select(selectedDays, 1) }
            tab(v.findViewById(R.id.tvTeam), roleType == 2) { select(selectedDays, 2) }
            v.findViewById<TextView>(R.id.tvTotalAmount).text = response?.totalTradeAmt ?: "0.00"
            v.findViewById<TextView>(R.id.tvTotalCount).text = response?.totalTradeCount ?: "0"
            return
        }
        // Day rows index days at position - 1 because of the header.
        val day = days[position - 1]
        v.findViewById<TextView>(R.id.tvName).text = day.tradeDate
        v.findViewById<TextView>(R.id.tvAmount).text = day.tradeAmt
        v.findViewById<TextView>(R.id.tvCount).text = day.tradeCount
        v.click { context.startActivity<TotalYejiDetailActivity>(TotalYejiDetailActivity.KEY_TRADE_DATE to day.tradeDate) }
    }

    /**
     * A selected tab still gets a listener, but it ignores taps, so tapping the current choice
     * again does not start a new query.
     */
    private fun tab(tv: TextView, selected: Boolean, onClick: () -> Unit) {
        tv.setTextColor(context.takeColor(if (selected) R.color.cMainButton else R.color.c999999))
        tv.click { if (!selected) onClick() }
    }
}
