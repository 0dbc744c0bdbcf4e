/*
 * Lists the bank branches under the parent bank number passed in the intent, 20 per page, through
 * BankCardViewModel.getBranchBank. A search box is debounced through a main-looper Handler, and a
 * scroll listener asks for further pages. Each request takes a new number, so only the latest
 * reply changes the list, the empty view and the loading flag. Tapping a row returns its name and
 * number to the caller and closes the screen. initView assigns viewModel before its first
 * getBranchBank call, and every later call needs it.
 */
package com.xs.wfm.ui.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.injectViewModel
import com.xs.template.ext.isBlank
import com.xs.template.ext.isNotBlank
import com.xs.template.ext.show
import com.xs.template.utils.KLog
import com.xs.template.utils.lifecycle.VMScope
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.BranchBankData
import com.xs.wfm.bean.BranchBankRequest
import com.xs.wfm.bean.BranchBankRowsResponse
import com.xs.wfm.bean.Page
import com.xs.wfm.ui.setting.bank.BankCardViewModel

import kotlinx.android.synthetic.main.dialog_bank_choose.*

class ChooseBankBranchActivity : UenLoadingActivity() {

    companion object {
        const val TAG = "ChooseBankBranchActivity"
        const val TYPE = "type"
    }

    @VMScope(scopeName = "bindCard")
    lateinit var viewModel: BankCardViewModel
    private var type = "1"
    // Page numbers start at 1. The debounce handler sets page back to 1, and the scroll listener
    // adds one before each next-page request.
    private var page = 1
    // Holds the current search text. It is sent as the search term and is also used by the adapter
    // to colour the matching part of each name.
    var searchName = ""
    private var startTime = 0L
    // Turns false when a page brings fewer than 20 rows, or brings none after earlier rows were
    // listed; this stops further page requests.
    private var hasMore = true
    // Milliseconds that must pass after startTime before scrolling may ask for the next page.
    private var delay = 500
    // Number of the latest branch request; only its reply is listed, and no next page is asked
    // for while it is out.
    private var requested = 0
    // True from sending a request until the latest request either answers or fails; while it is
    // true, scrolling asks for no page.
    private var loading = false

    // Debounce target: runs once typing has paused for 300 ms. It restarts the search from page 1
    // with an emptied list and sets startTime for the scroll guard.
    private val handler = @SuppressLint("HandlerLeak") object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The page is reset and the list emptied before the request, so the new search's first
            // page is not appended after the old results.
            page = 1
            branchAdapter.clearData()
            KLog.a("getBranchBank handler")
            startTime = System.currentTimeMillis()
            getBranchBank()
        }
    }

    override fun bindLayout(): Int {
        return R.layout.dialog_bank_choose
    }

    override fun initView() {
        hideTitle()
        injectViewModel(this)
        // viewModel is assigned here, and getBranchBank dereferences it, so the first request
        // comes only at the end of initView.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(BankCardViewModel::class.java)
        // Null when the extra is absent; the value is sent with every branch request.
        viewModel.parentBankNo.value = intent?.getStringExtra("parentBankNo")
        iv_close.click {
            finish()
        }

        // With type "1" the title asks for a branch and the search row is shown; any other value
        // hides the search row.
        if (type == "1") {
            tv_title_choose_bank.text = "选择所属支行"
            ll_search.show()
        } else {
            tv_title_choose_bank.text = "选择所属银行"
            ll_search.hide()
        }

        val layoutManager = LinearLayoutManager(this)
        rv_choose_bank.layoutManager = layoutManager
        rv_choose_bank.adapter = branchAdapter
        rv_choose_bank.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //判断是否滑动到底部了
                val lastVisibleItemPosition =
                    layoutManager.findLastVisibleItemPosition()
                // Loads the next page when the last visible item is within three of the end, the
                // previous page was full, no request is out and more than 500 ms have passed since
                // the latest search started. With 20 items loaded, position 17 gives 17 + 3 = 20,
                // which does not trigger; position 18 gives 21, which does.
                if (lastVisibleItemPosition + 3 > branchAdapter.itemCount && hasMore && !loading
                    && System.currentTimeMillis() - startTime > delay) {
                    page++
                    KLog.a("getBranchBank page")
                    getBranchBank()
                }
            }
        })

        et_bank_choose.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // searchName changes at once, so rows bound during the 300 ms wait already
                // highlight the new text.
                searchName = s.toString()
                // Dropping the pending message means a burst of keystrokes produces one search,
                // 300 ms after the last one.
                handler.removeMessages(1)
                handler.sendEmptyMessageDelayed(1, 300)
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        KLog.a("initView getBranchBank")
        // The first page is loaded with an empty search term.
        getBranchBank()
    }

    private val branchAdapter =
        object : BaseAdapter<BranchBankRowsResponse>() {
            override fun getLayoutId(viewType: Int): Int = R.layout.item_bank_choose
            override fun onBindViewHolderImpl(
                holder: BaseViewHolder,
                position: Int,
                t: BranchBankRowsResponse
            ) {
                val tv = holder.getView<TextView>(R.id.tv_item_bank_choose)
                // Only the first case-sensitive match is coloured. For example, name "ABC Bank
                // Road" with search "Bank" gives index 4, so characters 4 to 8 are coloured. A
                // null name or no match shows the plain name.
                if (searchName.isNotBlank()) {
                    val index = t.bankName?.indexOf(searchName) ?: -1
                    if (index != -1) {
                        val textSpan = SpannableString(t.bankName)
                        textSpan.setSpan(
                            ForegroundColorSpan(Color.parseColor("#1E7CFB")),
                            index,
                            index + searchName.length,
                            Spannable.SPAN_INCLUSIVE_INCLUSIVE
                        )
                        tv?.text = textSpan
                    } else {
                        tv?.text = t.bankName
                    }
                } else {
                    tv?.text = t.bankName
                }
                holder.itemView.click {
                    // The caller receives the chosen name under "bankBranchName" and its number under "bankBranch".
                    setResult(Activity.RESULT_OK, Intent().putExtra("bankBranchName", t.bankName).putExtra("bankBranch", t.bankBranchNo))
                    finish()
                }
            }
        }


    private fun getBranchBank() {
        // sent keeps this request's number; the callbacks compare it with requested to tell
        // whether a newer request has been sent since.
        val sent = ++requested
        loading = true
        viewModel.getBranchBank(
            BranchBankRequest(
                data = BranchBankData(searchName, viewModel.parentBankNo.value),
                pageData = Page(page, 20)
            ),
            onError = { if (sent == requested) loading = false }
        ) {
            // A reply to an earlier search or page is dropped.
            if (sent != requested) return@getBranchBank
            loading = false
            if (it.rows.isBlank()) {
                // An empty first page shows the empty image. An empty later page shows a "no more"
                // message and stops paging.
                if (branchAdapter.itemCount == 0) {
                    rv_choose_bank.hide()
                    iv_empty_bank_choose.show()
                } else {
                    showLoading("没有更多了")
                    hasMore = false
                }
            } else {
                // Only a full page of 20 rows allows another request; for example, 19 rows end
                // paging.
                hasMore = it.rows?.size == 20
                rv_choose_bank.show()
                iv_empty_bank_choose.hide()
                branchAdapter.addData(it.rows)
            }
        }
    }
}
