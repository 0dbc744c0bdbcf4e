/*
 * Shows total data filtered by a day range and a role type. The adapter reports selection changes
 * through query, which calls YejiViewModel and applies a reply only if it still matches the
 * adapter's current selection.
 */
package com.xs.wfm.ui.main

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity

class YejiActivity : UenLoadingActivity() , YejiAdapter.IYeJiQueryStatusChanged{
    private lateinit var viewModel: YejiViewModel

    private lateinit var adapter: YejiAdapter

    override fun query(days: Int, type: Int) {
        viewModel.achievementQueryTotal(days, type, onSuccess = { response, selectedDays, curType ->
            // ignore answers for a selection that is no longer current
            if(selectedDays == adapter.selectedDays && curType == adapter.roleType) {
                adapter.setResponse(response)
            }

        })
    }

    override fun initView() {
        setTitleText("总数据")


        adapter = YejiAdapter(this, this)
        findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(this@YejiActivity)
        }
        findViewById<RecyclerView>(R.id.list).adapter = adapter

        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(
            YejiViewModel::class.java
        )


        // This first reply is shown only if the adapter starts with selectedDays 7 and roleType 0.
        query(7, 0)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_yeji

    }
}
