/*
 * Shows the total-performance detail for one trade date. initView builds the list, reads the date
 * from the KEY_TRADE_DATE extra and asks YejiViewModel for the detail, which is handed to the
 * adapter.
 */
package com.xs.wfm.ui.main

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity

class TotalYejiDetailActivity : UenLoadingActivity() {
    private lateinit var viewModel: YejiViewModel

    private lateinit var adapter: TotalYejiDetailAdapter

    var tradeDate: String? = null


    override fun initView() {
        setTitleText("总业绩")


        // The adapter is assigned before the query below, because the callback reads this lateinit
        // field.
        adapter = TotalYejiDetailAdapter(this)
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@TotalYejiDetailActivity)
        }
        findViewById<RecyclerView>(R.id.list).adapter = adapter


        // This is null when the Intent carries no KEY_TRADE_DATE extra, and it is passed on
        // unchanged.
        tradeDate = intent.getStringExtra(KEY_TRADE_DATE)

        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            YejiViewModel::class.java
        )


        viewModel.achievementQueryTotalDetail(tradeDate){
            adapter.setResponse(it)
        }


    }

    override fun bindLayout(): Int {
        return R.layout.activity_toralyeji_detail
    }

    companion object{
        const val KEY_TRADE_DATE = "KEY_TRADE_DATE"
    }
}
