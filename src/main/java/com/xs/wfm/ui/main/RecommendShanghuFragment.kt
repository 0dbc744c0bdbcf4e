/*
 * Shows a paged list of share materials, fetched through RecommendViewModel using the overridable
 * materialType and shareId. initView sets up the list and the SmartRefreshLayout, then calls
 * request to load page 1. Each load-more gesture increases page and calls request again. The
 * shared page counter decides whether a reply replaces or extends the adapter's items, and an
 * error moves it back one step.
 */
package com.xs.wfm.ui.main

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.xs.template.base.BaseFragment
import com.xs.wfm.R

/**
 * Open, so a subclass can override materialType and shareId.
 */
open class RecommendShanghuFragment: BaseFragment() {

    /** 素材类型：02 商户素材；二维码注册链接里的 id：0 商户 */
    open val materialType = "02"
    open val shareId = "0"

    private lateinit var viewModel: RecommendViewModel
    var adapter: RecommendEveryDayAdapter? = null

    /**
     * Page counter starting at 1, shared by the load-more listener and request; page 1 replaces
     * the list and any later page appends to it.
     */
    var page = 1

    override fun getLayoutId(): Int {
        return R.layout.fargemnt_rec_shanghu
    }

    override fun initView(view: View) {
        viewModel = ViewModelProvider.AndroidViewModelFactory(requireActivity().application).create(
            RecommendViewModel::class.java
        )

        adapter = RecommendEveryDayAdapter(getActivity(), shareId)
        requireView().findViewById<RecyclerView>(R.id.list).apply {
            layoutManager = LinearLayoutManager(getActivity())
        }
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter

        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableRefresh(false)
        // Load-more stays off until a non-empty page arrives, so an empty first reply never starts
        // paging.
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setOnLoadMoreListener(OnLoadMoreListener {
            page++
            request()
        })

        request()
    }


    private fun request() {
        viewModel.querySourceMaterial(
                materialType,
                page,
            onSuccess = {
                if (it != null) {
                    // Page 1 replaces the adapter's items; for example, page 2 or 3 is appended
                    // after them.
                    if(page == 1) {
                        adapter?.setMaterials(it.rows)
                    } else {
                        adapter?.appendMaterials(it.rows)
                    }
                }
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                if(!it?.rows.isNullOrEmpty()) {
                    // A null or empty rows list turns paging off, so the first empty page ends the
                    // list; for example, page 3 with no rows stops further requests.
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(true)
                } else {
                    requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
                }

            }, onError = {
                requireView().findViewById<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                // step back so the failed page is requested again
                page--
            })
    }
}
