/*
 * Shows the salesman counters and a paged list that switches between bound and unbound salesmen by
 * tab, and lets the user unbind from each bound row. refresh reloads the three counters and page
 * 1. load requests a page through SalesmanViewModel and either replaces the adapter's data (page
 * 1) or appends to it. The current tab lives in bound, which both the list request and the row
 * binding read. page remembers the last page that returned rows, so pull-up asks for the one after
 * it.
 */
package com.xs.wfm.ui.salesman

import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.AgentBusinessMan
import kotlinx.android.synthetic.main.activity_salesman.*
import org.jetbrains.anko.startActivity

/**
 * 业务员管理：统计，已绑定／已解绑业务员列表（分页），解绑；右上角新增业务员
 */
class SalesmanActivity : UenLoadingActivity() {

    private lateinit var viewModel: SalesmanViewModel
    /**
     * Read each time a row is bound, so the unbind button shows only while the bound tab is
     * selected. Every change of it is followed by clearData and a reload of page 1.
     */
    private var bound = true
    /**
     * Starts at 1 and only moves after a page comes back with rows. For example, an empty page 3
     * leaves it at 2, so the next load-more asks for page 3 again.
     */
    private var page = 1

    private val adapter = object : BaseAdapter<AgentBusinessMan>() {
        override fun getLayoutId(viewType: Int) = R.layout.item_salesman

        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: AgentBusinessMan) {
            holder.getView<TextView>(R.id.tv_salesman_name).text = t.name
            holder.getView<TextView>(R.id.tv_salesman_phone).text = t.phone
            holder.getView<TextView>(R.id.tv_salesman_time).text = t.bindTime
            val unbind = holder.getView<TextView>(R.id.tv_salesman_unbind)
            unbind.isVisible = bound
            unbind.click { unbindDialog(t) }
        }
    }

    override fun bindLayout() = R.layout.activity_salesman

    override fun initView() {
        setTitleText("业务员管理")
        setRightTitleText("新增")
        setRightClick { startActivity<AddSalesmanActivity>() }
        // Built by calling the factory directly rather than through a ViewModelProvider store, so
        // each run of initView gets a fresh SalesmanViewModel.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(SalesmanViewModel::class.java)
        rv_salesman.layoutManager = LinearLayoutManager(this)
        rv_salesman.adapter = adapter
        // This selection happens before the listener is attached, so it triggers no load. The
        // first list request comes from refresh in onResume.
        tab_salesman.addTab(tab_salesman.newTab().setText("已绑定"), true)
        tab_salesman.addTab(tab_salesman.newTab().setText("已解绑"))
        tab_salesman.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                bound = tab?.position == 0
                adapter.clearData()
                load(1)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        smart_refresh.setOnRefreshListener { refresh() }
        smart_refresh.setOnLoadMoreListener { load(page + 1) }
    }

    override fun onResume() {
        super.onResume()
        // 新增业务员回来后刷新
        refresh()
    }

    private fun refresh() {
        viewModel.querySalesManCollect {
            tv_total_num.text = "${it?.totalNum ?: 0}"
            tv_bind_num.text = "${it?.bindNum ?: 0}"
            tv_unbind_num.text = "${it?.unbindNum ?: 0}"
        }
        load(1)
    }

    private fun load(page: Int) {
        val tabBound = bound
        viewModel.querySalesMan(tabBound, page, { result ->
            // 切换了标签页的旧回复丢弃
            if (tabBound != bound) return@querySalesMan
            val rows = result?.rows.orEmpty()
            // Page 1 replaces the list and ends the pull-down refresh. Later pages append and end
            // the load-more.
            if (page == 1) {
                smart_refresh.finishRefresh()
                adapter.setData(rows)
            } else {
                smart_refresh.finishLoadMore()
                adapter.addData(rows)
            }
            if (rows.isNotEmpty()) this.page = page
            // Checked after setData or addData, so it reflects the merged list. For example, an
            // empty page 2 still keeps the page-1 rows and hides the empty view.
            tv_empty.isVisible = adapter.itemCount == 0
        }, {
            // On failure only the matching refresh or load-more indicator is closed, marked
            // unsuccessful; the list and page stay as they were.
            if (page == 1) smart_refresh.finishRefresh(false) else smart_refresh.finishLoadMore(false)
        })
    }

    /**
     * Confirming unbinds this salesman and then calls refresh, so both the counters and page 1 of
     * the current tab reload.
     */
    private fun unbindDialog(man: AgentBusinessMan) {
        AlertDialog.Builder(this)
            .setTitle("温馨提示")
            .setMessage("确定解绑业务员${man.name.orEmpty()}吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton("解绑") { _, _ -> viewModel.unbindSalesMan(man) { refresh() } }
            .show()
    }
}
