/*
 * Shows a searchable, paged list of banks or branches fetched through
 * BankCardViewModel.getBankList. initView reads the mode and bank number, wires up the list and
 * search box, and loads page 1. Scrolling near the end loads the next page, and typing reloads
 * page 1 after a pause. load keeps page, hasMore and loading up to date: loading blocks
 * scroll-triggered loads while a request is out, and hasMore stops them after a short page.
 */
package com.xs.wfm.ui.card

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.takeText
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.BranchBankData
import com.xs.wfm.bean.BranchBankRequest
import com.xs.wfm.bean.BranchBankRowsResponse
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.bean.Page
import com.xs.wfm.ui.setting.bank.BankCardViewModel
import com.xs.widget.model.DataModel
import kotlinx.android.synthetic.main.activity_self_select_city.*

/**
 * 选择开户银行（BANK_TYPE 0）或某银行下的开户支行（BANK_TYPE 1，BANK_NO 为银行行号），
 * 可按名称搜索，分页加载；选中后以 RESULT_OK 返回 "model"：DataModel
 */
class SelfSelectCityActivity : UenLoadingActivity() {

    private lateinit var viewModel: BankCardViewModel
    // True for branch mode (BANK_TYPE 1); it selects the title, the request filter and which
    // number is returned.
    private var branch = false
    private var bankNo: String? = null
    // Last page loaded successfully; the next scroll load asks for page + 1.
    private var page = 1
    // Becomes false once a page comes back shorter than PAGE_SIZE, and is recomputed on each
    // successful load.
    private var hasMore = true
    private var loading = false
    private val handler = Handler(Looper.getMainLooper())
    // A search always restarts from page 1 with the text in the box at that moment.
    private val search = Runnable { load(1) }

    private val adapter = object : BaseAdapter<BranchBankRowsResponse>() {
        override fun getLayoutId(viewType: Int) = R.layout.item_self_select_city

        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: BranchBankRowsResponse) {
            holder.getView<TextView>(R.id.tv_name).text = t.bankName
            holder.itemView.click {
                // 选支行时返回的行号是支行行号
                val model = DataModel(t.bankName, t.parentBankNo, if (branch) t.bankBranchNo else t.bankNo, t.bankCode)
                setResult(Activity.RESULT_OK, Intent().putExtra("model", model))
                finish()
            }
        }
    }

    override fun bindLayout() = R.layout.activity_self_select_city

    override fun initView() {
        branch = intent.getIntExtra(BANK_TYPE, 0) == 1
        bankNo = intent.getStringExtra(BANK_NO)
        setTitleText(if (branch) "选择开户支行" else "选择开户银行")
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(BankCardViewModel::class.java)
        val manager = LinearLayoutManager(this)
        rv_bank.layoutManager = manager
        rv_bank.adapter = adapter
        rv_bank.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires when the last visible row is among the final three. With 20 items loaded,
                // a last visible row of 17 or more loads page 2.
                if (hasMore && !loading && manager.findLastVisibleItemPosition() >= adapter.itemCount - 3) load(page + 1)
            }
        })
        et_search.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // 停止输入 300ms 后按新关键字从第一页查
                handler.removeCallbacks(search)
                handler.postDelayed(search, 300)
            }
        })
        load(1)
    }

    private fun load(page: Int) {
        loading = true
        // In bank mode the bank number filter is null, so banks are matched by name only.
        val request = BranchBankRequest(BranchBankData(et_search.takeText(), if (branch) bankNo else null), Page(page, PAGE_SIZE))
        viewModel.getBankList(branch, request) { rows ->
            loading = false
            // A null result clears loading but keeps page, hasMore and the list, so scrolling
            // again retries the same next page.
            if (rows == null) return@getBankList
            this.page = page
            // A full page of 20 means more may exist, and 19 or fewer ends paging; a total that is
            // an exact multiple of 20 costs one extra, empty request.
            hasMore = rows.size == PAGE_SIZE
            // Page 1 replaces the list, as for a new search; later pages are appended.
            if (page == 1) adapter.setData(rows) else adapter.addData(rows)
            // tv_empty appears only when the list has no rows at all.
            tv_empty.isVisible = adapter.itemCount == 0
        }
    }

    override fun onDestroy() {
        // Cancels a pending search so load does not run after the activity is destroyed.
        handler.removeCallbacks(search)
        super.onDestroy()
    }

    companion object {
        const val BANK_TYPE = "BANK_TYPE"
        const val BANK_NO = "BANK_NO"
        private const val PAGE_SIZE = 20
    }
}
