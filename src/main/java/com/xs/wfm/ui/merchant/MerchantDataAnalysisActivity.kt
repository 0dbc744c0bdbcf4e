/*
 * Shows one of four merchant statistics, chosen by the "type" extra, for today or for this month.
 * Choosing a period records dateType, recolors the two tabs, requests the headline total and
 * reloads the list from page 1. Both replies are dropped if the period has changed by the time
 * they arrive. The list comes from paged shop bills for type 0, paged device bindings for type 3,
 * and a single unpaged day-by-day list for types 1 and 2. For type 0 only, a detail button opens a
 * bottom dialog with the bill split.
 */
package com.xs.wfm.ui.merchant

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.takeColor
import com.xs.template.utils.DateUtils
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.util.isServiceProviderRole
import com.xs.wfm.widget.BottomDialog

/**
 * 数据分析，"type"：0 交易额，1 交易笔数，2 用户新增，3 绑定次数。可按今日或本月统计：
 * 顶部为该项合计；交易额列出各商户收款（可看按渠道拆分的明细），笔数与新增列出逐日数量，绑定列出已绑设备
 */
class MerchantDataAnalysisActivity : UenLoadingActivity() {

    /**
     * One list line; each type maps its own response fields onto these three texts.
     */
    private class Row(val name: String?, val desc: String?, val value: String?)

    private lateinit var viewModel: MerchantDataAnalysisViewModel
    private lateinit var smartRefresh: SmartRefreshLayout
    private var type = 0
    /** 1 今日，2 本月 */
    private var dateType = 1
    /**
     * The last page that was loaded; load more requests page + 1.
     */
    private var page = 1

    private val adapter = object : BaseAdapter<Row>() {
        override fun getLayoutId(viewType: Int) = R.layout.item_merchant_data
        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: Row) {
            holder.getView<TextView>(R.id.tvName).text = t.name
            holder.getView<TextView>(R.id.tvDesc).text = t.desc
            holder.getView<TextView>(R.id.tvValue).text = t.value
        }
    }

    private val date: String
        get() = DateUtils.formatDateTimeMill(System.currentTimeMillis(), if (dateType == 1) "yyyy-MM-dd" else "yyyy-MM")

    override fun bindLayout() = R.layout.activity_merchant_data_analysis

    override fun initView() {
        // Clamped so that TITLES and the total array in selectDate stay in bounds; for example, 7
        // becomes 3.
        type = intent.getIntExtra("type", 0).coerceIn(0, 3)
        setTitleText(TITLES[type])
        findViewById<TextView>(R.id.tvTotalLabel).text = TITLES[type]
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(MerchantDataAnalysisViewModel::class.java)
        findViewById<RecyclerView>(R.id.rvData).apply {
            layoutManager = LinearLayoutManager(this@MerchantDataAnalysisActivity)
            adapter = this@MerchantDataAnalysisActivity.adapter
        }
        smartRefresh = findViewById(R.id.smart_refresh)
        // Pull-to-refresh stays off; load more is turned on only by loadPage, once it knows more
        // rows exist.
        smartRefresh.setEnableRefresh(false)
        smartRefresh.setEnableLoadMore(false)
        smartRefresh.setOnLoadMoreListener { loadPage(page + 1) }
        findViewById<View>(R.id.tvDay).click { selectDate(1) }
        findViewById<View>(R.id.tvMonth).click { selectDate(2) }
        findViewById<View>(R.id.tvDetail).apply {
            visibility = if (type == 0) View.VISIBLE else View.GONE
            click { showBillDetail() }
        }
        selectDate(1)
    }

    private fun selectDate(dateType: Int) {
        this.dateType = dateType
        findViewById<TextView>(R.id.tvDay).setTextColor(takeColor(if (dateType == 1) R.color.cMainButton else R.color.c999999))
        findViewById<TextView>(R.id.tvMonth).setTextColor(takeColor(if (dateType == 2) R.color.cMainButton else R.color.c999999))
        viewModel.getDayOrMonthTotal(dateType, date) {
            // Compares the period captured when the call was made with the current one, so a late
            // total for the other tab is ignored.
            if (dateType != this.dateType) return@getDayOrMonthTotal
            findViewById<TextView>(R.id.tvTotal).text =
                arrayOf(it?.tradeAmount, it?.tradeCount, it?.newUserCount, it?.bindCount)[type] ?: "0"
        }
        // Old rows are cleared at once, so the previous period's list is not shown while page 1
        // loads.
        adapter.clearData()
        loadPage(1)
    }

    private fun loadPage(page: Int) {
        // Captured so that replies arriving after a tab switch are discarded.
        val dt = dateType
        // total 为 null 表示一次返回全部，不再加载更多
        val done = { rows: List<Row>?, total: Int? ->
            if (dt == dateType) {
                this.page = page
                // Page 1 replaces the rows and later pages append to them.
                if (page == 1) adapter.setData(rows) else adapter.addData(rows)
                smartRefresh.finishLoadMore()
                // For example, with a total of 45 and 20 rows loaded, load more stays on; at 45
                // rows it turns off. Unpaged lists pass null and also turn it off.
                smartRefresh.setEnableLoadMore(total != null && adapter.itemCount < total)
                findViewById<View>(R.id.tvEmpty).visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
            }
        }
        // On failure only the loading footer stops. page is not advanced, so the next load more
        // asks for the same page again.
        val fail = { smartRefresh.finishLoadMore(false); Unit }
        when (type) {
            0 -> viewModel.queryPayeeBill(dt, date, page, { r ->
                done(r?.rows?.map { Row(it.shopName, it.shopNo, "¥${it.tradeAmount ?: "0.00"}") }, r?.total)
            }, fail)
            3 -> {
                val today = DateUtils.formatDateTimeMill(System.currentTimeMillis())
                // For today the range starts and ends today; for this month it runs from the first
                // day of the month to today.
                viewModel.selectDeviceBind(dt, if (dt == 1) today else "$date-01", today, page, { r ->
                    done(r?.rows?.map { Row(it.devNo, it.shopName, it.bindTime) }, r?.total)
                }, fail)
            }
            else -> viewModel.queryTransNum(dt, date) { r ->
                done(r?.list?.map { Row(it.date, null, if (type == 1) "${it.tradeNum ?: "0"}笔" else "${it.inputNum ?: "0"}户") }, null)
            }
        }
    }

    /**
     * 交易额按渠道拆分；服务商看到的是团队交易额
     */
    private fun showBillDetail() {
        // Uses the period selected at the moment of the tap; the dialog is built only after the
        // data arrives.
        viewModel.queryBillDetail(dateType, date) {
            val dialog = BottomDialog(this, R.layout.dialog_bill_detail)
            dialog.handle(BillDetailDialogCallback(dialog, it, if (isServiceProviderRole()) "2" else "1")).show()
        }
    }

    companion object {
        private val TITLES = arrayOf("交易额", "交易笔数", "用户新增", "绑定次数")
    }
}
