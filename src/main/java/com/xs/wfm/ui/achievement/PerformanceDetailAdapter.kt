/*
 * Binds performance detail rows. Each row shows shop fields when present and falls back to
 * organization fields, so one layout serves both direct and organization rows. Missing amounts and
 * counts show as zero.
 */
package com.xs.wfm.ui.achievement

import android.widget.TextView
import com.xs.template.base.BaseAdapter
import com.xs.wfm.R
import com.xs.wfm.bean.QueryPerformanceDetailListResponse

/**
 * 绩效明细行：商户（直营）或机构（团队、下级服务商）的交易额、笔数与分润
 */
class PerformanceDetailAdapter : BaseAdapter<QueryPerformanceDetailListResponse>() {
    override fun getLayoutId(viewType: Int) = R.layout.item_performance_detail

    override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: QueryPerformanceDetailListResponse) {
        // If shopName is null, orgName is used; if both are null, the text is set to null and the
        // view shows empty.
        holder.getView<TextView>(R.id.tvName).text = t.shopName ?: t.orgName
        holder.getView<TextView>(R.id.tvNo).text = t.shopNo ?: t.orgNo
        // Reads totalTradeAmout as spelled in the bean, with a "0.00" default before formatting.
        holder.getView<TextView>(R.id.tvAmount).text = "交易额 ¥${t.totalTradeAmout ?: "0.00"}"
        holder.getView<TextView>(R.id.tvCount).text = "${t.totalTradeCount ?: "0"}笔"
        holder.getView<TextView>(R.id.tvProfit).text = "分润 ¥${t.totalProfitAmount ?: "0.00"}"
    }
}
