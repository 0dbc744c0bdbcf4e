/*
 * Shows one month of performance for the agent. The selected month lives in a Calendar, and each
 * change of month sends two independent requests through AchievementViewModel: one for the summary
 * figures and one for the rows fed to PerformanceDetailAdapter. Both callbacks drop replies for a
 * month that is no longer selected, so fast switching cannot show stale data. Subclasses may
 * override performanceType and screenTitle.
 */
package com.xs.wfm.ui.achievement

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.ext.click
import com.xs.template.utils.DateUtils
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import java.util.Calendar

/**
 * 业绩：ACHIEVEMENT_ACTIVITY_KEY_TYPE 1 直营业绩，2 团队业绩。按月显示交易额、笔数、分润汇总与明细，可切换月份（不晚于本月）
 */
open class AchievementActivity : UenLoadingActivity() {

    /**
     * Protected and lateinit: it is set in initView, which must run before query or moveMonth use
     * it.
     */
    protected lateinit var viewModel: AchievementViewModel
    private val adapter = PerformanceDetailAdapter()
    /**
     * Keeps the day and time of creation. Only the month goes into requests, but the full
     * timestamp takes part in the future check in moveMonth.
     */
    private val month = Calendar.getInstance()

    /** 绩效类型，与查询接口的 type 一致 */
    open val performanceType: String
        get() = if (intent.getIntExtra(KEY_TYPE, 1) == 2) "2" else "1"

    open val screenTitle: String
        get() = if (performanceType == "2") "团队业绩" else "直营业绩"

    override fun bindLayout() = R.layout.activity_achievement

    override fun initView() {
        setTitleText(screenTitle)
        // Calling create on the factory builds a new instance outside the activity's
        // ViewModelStore, so it does not survive recreation.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AchievementViewModel::class.java)
        findViewById<RecyclerView>(R.id.rvPerformance).apply {
            layoutManager = LinearLayoutManager(this@AchievementActivity)
            adapter = this@AchievementActivity.adapter
        }
        findViewById<View>(R.id.tvPrevMonth).click { moveMonth(-1) }
        findViewById<View>(R.id.tvNextMonth).click { moveMonth(1) }
        query()
    }

    /**
     * Works on a clone so a refused step leaves month untouched. Stepping forward from the current
     * month lands after now and is refused. Stepping back one month and then forward lands at or
     * before now and is accepted.
     */
    private fun moveMonth(step: Int) {
        val next = (month.clone() as Calendar).apply { add(Calendar.MONTH, step) }
        if (next.after(Calendar.getInstance())) return
        month.time = next.time
        query()
    }

    private fun query() {
        // This formatted month is both the request parameter and the key the callbacks compare to
        // detect stale replies.
        val m = DateUtils.date2String(month.time, "yyyy-MM")
        findViewById<TextView>(R.id.tvMonth).text = DateUtils.date2String(month.time, "yyyy年MM月")
        viewModel.queryPerformance(performanceType, m) {
            // 回复到达前月份已切换则丢弃
            if (m != DateUtils.date2String(month.time, "yyyy-MM")) return@queryPerformance
            // A null response shows zero strings instead of leaving earlier figures in place.
            findViewById<TextView>(R.id.tvTradeAmount).text = it?.totalTradeAmount ?: "0.00"
            findViewById<TextView>(R.id.tvTradeCount).text = it?.totalTradeCount ?: "0"
            findViewById<TextView>(R.id.tvProfitAmount).text = it?.totalProfitAmount ?: "0.00"
        }
        viewModel.queryPerformanceDetailList(performanceType, m) {
            if (m != DateUtils.date2String(month.time, "yyyy-MM")) return@queryPerformanceDetailList
            adapter.setData(it)
            // The empty view shows when the list is null or empty, and hides otherwise.
            findViewById<View>(R.id.tvEmpty).visibility = if (it.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
    }

    companion object {
        const val KEY_TYPE = "ACHIEVEMENT_ACTIVITY_KEY_TYPE"
    }
}
