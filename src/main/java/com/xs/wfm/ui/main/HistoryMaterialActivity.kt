/*
 * Shows a three-column grid of past image materials, fetched page by page through
 * RecommendViewModel, with a month label taken from the newest item's creation time. initView sets
 * up the status bar, view model, grid and adapter, then calls request for page 1. Each load-more
 * increments page and calls request again. request replaces the adapter data on page 1, appends on
 * later pages, and enables load-more only while pages keep returning rows. Tapping an image opens
 * HistoryMaterialDetailActivity with that picture's path.
 */
package com.xs.wfm.ui.main

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.QuerySourceMaterialResponseItem
import com.xs.wfm.util.ScreenUtil
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.android.synthetic.main.activity_history_material.*
import org.jetbrains.anko.startActivity

class HistoryMaterialActivity : UenLoadingActivity() {
    private lateinit var viewModel: RecommendViewModel
    var adapter: BaseAdapterImpl? = null
    /**
     * One-based page index sent to queryHisSourceMaterial; it is raised before each load-more
     * request and lowered again on failure, so the next load-more asks for the same page.
     */
    var page = 1

    override fun bindLayout(): Int = R.layout.activity_history_material

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen(true)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        setTitleText("历史图片素材")
        val config = BarConfig.newInstance().fitWindow(false).colorRes(R.color.transparent).light(true)
        UltimateBarX.get(this).config(config).applyStatusBar()
        // The top margin is set to the status bar height so content starts below the transparent
        // status bar, which the fitWindow(false) config lets the layout draw under.
        val params: ViewGroup.MarginLayoutParams = contentLayoutt.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = ScreenUtil.getStatusBarHeight(this)
        hideTitle()
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(RecommendViewModel::class.java)
        list.layoutManager = GridLayoutManager(this, 3)
        adapter = BaseAdapterImpl()
        list.adapter=adapter
        // Both gestures start disabled; request turns load-more on only after a page comes back
        // with rows.
        smart_refresh.setEnableRefresh(false)
        smart_refresh.setEnableLoadMore(false)
        smart_refresh.setOnLoadMoreListener {
            page += 1
            request()
        }
        iv_left_common_titlee.click {
            finish()
        }
        request()
    }

    private fun request() {
        viewModel.queryHisSourceMaterial(page, {
            if(it!=null){
                if (page == 1) {
                    if (it.rows != null && it.rows.size >0){
                        // createTime is read as a millisecond epoch string, and the !! throws if
                        // the first row has none.
                        val date= Date(it.rows[0].createTime!!.toLong())
                        val sdf= SimpleDateFormat("yyyy年MM月")
                        var dateStringg=sdf.format(date)
                        // drop the leading zero of a single-digit month
                        if (dateStringg.contains("年0")) {
                            // With the pattern yyyy年MM月, indices 0 to 3 hold the year, index 4
                            // holds 年 and index 5 holds the month's tens digit, so this removes
                            // only that zero.
                            dateStringg = dateStringg.removeRange(5, 6)
                        }
                        timeTv.text=dateStringg
                        timeTv.visibility=View.VISIBLE
                    }
                    adapter?.setData(it.rows)
                } else {
                    adapter?.addData(it.rows)
                }

            }
            // The footer is always closed first; then an empty or null page disables load-more,
            // which ends paging.
            smart_refresh.finishLoadMore()
            if (it?.rows != null && !it.rows.isEmpty()) {
                smart_refresh.setEnableLoadMore(true)
            } else {
                smart_refresh.setEnableLoadMore(false)
            }
        }, {
            smart_refresh.finishLoadMore()
            // The failure callback undoes the increment from the load-more listener.
            page -= 1
        })
    }

    inner class BaseAdapterImpl : BaseAdapter<QuerySourceMaterialResponseItem>() {
        override fun getLayoutId(viewType: Int): Int = R.layout.item_history_material

        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: QuerySourceMaterialResponseItem) {
            val image = holder.getView<ImageView>(R.id.image)
            // Both branches give every cell half of 6dp on each side and a 6dp top margin, so
            // neighbouring cells end up 6dp apart.
            if (position == 0 || position == 1 || position == 2) {
                val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(ScreenUtil.dp2px(6f) / 2, ScreenUtil.dp2px(6f), ScreenUtil.dp2px(6f) / 2, 0)
                image?.layoutParams = layoutParams
            } else {
                val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.setMargins(ScreenUtil.dp2px(6f) / 2, ScreenUtil.dp2px(6f), ScreenUtil.dp2px(6f) / 2, 0)
                image?.layoutParams = layoutParams
            }
            image?.let { Glide.with(this@HistoryMaterialActivity).load(t.picturePath).into(it) }
            // The detail screen receives the same picturePath under the key "url".
            image?.click {
                startActivity<HistoryMaterialDetailActivity>("url" to t.picturePath)
            }
        }

    }
}
