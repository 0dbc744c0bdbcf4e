/*
 * Shows the bill list a page of ROWS at a time, filtered by a month and a trading type, and lets
 * the user change either filter. Every filter change or pull-to-refresh goes through resetData and
 * then requestBill for page PAGE, while load-more asks for startPage + 1. BillAdapter writes
 * flagCurrentMonth back into this activity as it binds rows. TradingTypeAdapter writes tradeType,
 * billMonth and the selection in tradingTypeList before it requests again. The empty-state header
 * and each month header open the same month picker.
 */
package com.xs.wfm.ui.bill

import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.xs.template.ext.click
import com.xs.template.ext.takeColor
import com.xs.template.utils.DateUtils
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.AgentBillRequest
import com.xs.wfm.bean.BillTradingTypeBean
import com.xs.wfm.widget.BottomDialog
import kotlinx.android.synthetic.main.activity_bill.*
import kotlinx.android.synthetic.main.dialog_trading_type.view.*
import java.util.Calendar
import java.util.Date

class BillActivity : UenLoadingActivity() {

    companion object {

        /**
         * First page number; requestBill treats a page equal to this as a refresh that replaces
         * the list and may show the empty state.
         */
        const val PAGE = 1

        /**
         * Page size sent with every request.
         */
        const val ROWS = 10

    }

    private lateinit var billModel: BillViewModel

    private val adapterBill = BillAdapter(this)

    private val adapterTradingType = TradingTypeAdapter(this)

    /**
     * Kept so TradingTypeAdapter and the month picker's layout can dismiss the open trading-type
     * dialog.
     */
    var typeDialog: BottomDialog? = null

    private var pvCustomTime: TimePickerView? = null

    /**
     * Month filter as yyyy-MM; null means none is chosen, and emptyLayout then shows the current
     * month.
     */
    var billMonth: String? = null

    /**
     * Set by BillAdapter to the month of the last bound row that shows a header; load-more
     * finishes without a request while this is null or blank.
     */
    var flagCurrentMonth: String? = null

    /**
     * Starts with one selected entry, which is replaced by the server's types once getAcctTypeEnum
     * returns a list.
     */
    val tradingTypeList = arrayListOf(BillTradingTypeBean("全部", true, null))

    var tradeType: String? = ""

    /**
     * Last page that returned rows. Only requestBill advances it, and only when a later page is
     * non-empty, so an empty load-more asks for the same next page again.
     */
    var startPage = PAGE

    override fun bindLayout() = R.layout.activity_bill

    override fun initView() {
        setTitleText("账单明细")
        billModel = ViewModelProvider.AndroidViewModelFactory(application).create(BillViewModel::class.java)
        emptyLayout()
        rv_bill.layoutManager = LinearLayoutManager(this)
        rv_bill.adapter = adapterBill
        requestBill(startPage)
        tv_all_type.click { tradingTypeDialog() }
        // Pull-to-refresh drops the month filter but keeps the chosen trading type.
        smart_refresh.setOnRefreshListener {
            resetData()
            billMonth = null
            requestBill(startPage)
        }
        smart_refresh.setOnLoadMoreListener {
            if (flagCurrentMonth.isNullOrBlank()) {
                it.finishLoadMore()
            } else {
                requestBill(startPage + 1)
            }

        }
        // On a non-null result the first type becomes the selected one; on a null result or a
        // failure the default entry stays.
        billModel.getAcctTypeEnum({
            if (it != null) {
                tradingTypeList.clear()
                it.forEachIndexed { index, dictionaryBean ->
                    tradingTypeList.add(BillTradingTypeBean(dictionaryBean.describe, index == 0,dictionaryBean.type))
                }
                adapterTradingType.setData(tradingTypeList)
                adapterTradingType.notifyDataSetChanged()
            }
        }, {

        })
    }

    fun requestBill(page: Int) {
        billModel.queryAgentBillList(AgentBillRequest(page.toString(),
            ROWS.toString(),
            billMonth,
            tradeType),
            {
                // For page PAGE the refresh indicator stops, and the empty header shows only on a
                // null or empty result; later pages always hide it.
                ll_bill_empty.isVisible = if (page == PAGE) {
                    smart_refresh?.finishRefresh()
                    if (it == null || it.isEmpty()) {
                        emptyLayout()
                        true
                    } else {
                        false
                    }
                } else {
                    smart_refresh?.finishLoadMore()
                    false
                }
                // Page PAGE replaces the rows, while a later page appends only when it has rows
                // and then moves startPage to it. Example: with startPage 2, load-more asks for 3;
                // if page 3 returns rows startPage becomes 3, otherwise it stays 2.
                if (page == PAGE) {
                    adapterBill.setData(it)
                } else if (!it.isNullOrEmpty()) {
                    startPage = page
                    adapterBill.addData(it)
                }
            }, {
                // A failed first page shows the empty header with zero totals; a failed later page
                // keeps the current rows.
                ll_bill_empty.isVisible = if (page == PAGE) {
                    smart_refresh?.finishRefresh(false)
                    emptyLayout()
                    true
                } else {
                    smart_refresh?.finishLoadMore(false)
                    false
                }
            })
    }

    /**
     * 交易类型弹窗
     * */
    private fun tradingTypeDialog() {
        // A new dialog is built on each open, but it shares adapterTradingType and
        // tradingTypeList, so the selection carries over between opens.
        typeDialog = BottomDialog(this,
            R.layout.dialog_trading_type).handle { dialog, v ->
            v.rv_trading_type.layoutManager = GridLayoutManager(this, 3)
            v.rv_trading_type.adapter = adapterTradingType
            adapterTradingType.setData(tradingTypeList)
        }
        typeDialog?.show()
    }

    /**
     * 时间选择
     * */
    fun selectDateDialog() {
        // Preselects billMonth if it is set, otherwise the current month.
        val selectedDate = Calendar.getInstance()
        if (!billMonth.isNullOrBlank()) {
            selectedDate.time = DateUtils.string2Date(billMonth, "yyyy-MM")
        }
        val startDate = Calendar.getInstance()//起始时间
        // The selectable range runs from five months back to now, so six calendar months can be
        // chosen.
        startDate.add(Calendar.MONTH, -5)
        val endDate = Calendar.getInstance()

        // Picking a month clears the list, stores the month as yyyy-MM and requests page PAGE with
        // the current tradeType.
        pvCustomTime = TimePickerBuilder(this,
            OnTimeSelectListener { date, v -> //选中事件回调
                resetData()
                billMonth = DateUtils.date2String(date, "yyyy-MM")
                requestBill(startPage)
            }).setLayoutRes(R.layout.pickerview_custom_time) { v ->
            typeDialog?.dismiss()
            // The custom layout's finish button sends the picked date to the listener above and
            // then closes the picker.
            v.findViewById<TextView>(R.id.tv_finish).setOnClickListener {
                pvCustomTime?.returnData()
                pvCustomTime?.dismiss()
            }
        }
            .setDate(selectedDate)
            .setRangDate(startDate, endDate)
            .setType(booleanArrayOf(true,
                true,
                false,
                false,
                false,
                false))
            .setLabel("年", "月", "日", "时", "分", "秒")
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .setTextColorOut(takeColor(R.color.c999999))
            .setTextColorCenter(takeColor(R.color.c404040))
            .isAlphaGradient(true)
            .build()
        pvCustomTime?.show()
    }

    /**
     * 重置页面数据
     * */
    fun resetData() {
        // Must run before requesting page 1. Clearing flagCurrentMonth marks that no row has been
        // bound since, so load-more waits for the first page.
        adapterBill.clearData()
        startPage = PAGE
        flagCurrentMonth = null
    }

    /**
     * Fills the empty-state header for billMonth, or for the current month when none is set, with
     * zero totals and a tap that opens the month picker.
     */
    private fun emptyLayout() {
        val dateMonth = conversionMonth(if (billMonth.isNullOrBlank()) DateUtils.date2String(Date(), "yyyy-MM") else billMonth!!)
        ll_bill_empty.findViewById<TextView>(R.id.tv_month).text = dateMonth
        ll_bill_empty.findViewById<TextView>(R.id.tv_out_money).text = "支出 0.00"
        ll_bill_empty.findViewById<TextView>(R.id.tv_input_money).text = "收入 0.00"
        ll_bill_empty.findViewById<TextView>(R.id.tv_month).click { selectDateDialog() }
    }

    /**
     * 将 yyyy-MM 转换为 yyyy年M月
     * */
    private fun conversionMonth(yearMonth: String) =
        if (yearMonth.length > 3) {
            // Maps the trailing -MM to a month number without a leading zero, so -03 gives 3 and
            // -11 gives 11. Those three characters are then replaced, so yyyy-03 becomes yyyy年3月.
            val month = when (yearMonth.takeLast(3)) {
                "-01" -> "1"
                "-02" -> "2"
                "-03" -> "3"
                "-04" -> "4"
                "-05" -> "5"
                "-06" -> "6"
                "-07" -> "7"
                "-08" -> "8"
                "-09" -> "9"
                "-10" -> "10"
                "-11" -> "11"
                "-12" -> "12"
                else -> yearMonth
            }
            yearMonth.replaceRange(yearMonth.length - 3, yearMonth.length, "年${month}月")
        } else {
            // Strings of three characters or fewer are returned unchanged.
            yearMonth
        }
}
