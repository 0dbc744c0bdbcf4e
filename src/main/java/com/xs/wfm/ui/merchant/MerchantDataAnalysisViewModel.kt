/*
 * Wraps the merchant data-analysis queries. Each method packs dateType and date into a request for
 * the shared XsApiRepository, runs it through apiCall, and hands the parsed reply, which may be
 * null, to the caller's onSuccess. The two paged calls, queryPayeeBill and selectDeviceBind, send
 * the caller's page with PAGE_SIZE and also take onError, so a list screen can end its loading
 * state on failure. They and queryTransNum pass false as apiCall's first argument, while
 * getDayOrMonthTotal and queryBillDetail leave it at its default. Nothing is kept between calls
 * except the repository.
 */
package com.xs.wfm.ui.merchant

import com.xs.template.base.BaseViewModel
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.QeryTransNumResponseBean
import com.xs.wfm.bean.QueryBillDetailBean
import com.xs.wfm.bean.QueryBillDetailResponseBean
import com.xs.wfm.bean.QueryPageDataResponseResponseItemBean
import com.xs.wfm.bean.QueryPayeeBillBean
import com.xs.wfm.bean.QueryPayeeBillResponseBean
import com.xs.wfm.bean.QueryTransNumRequestBean
import com.xs.wfm.bean.SelectDeviceBindResonseBean
import com.xs.wfm.bean.getDayOrMonthTotalBean
import com.xs.wfm.net.XsApiRepository

/**
 * 数据分析的查询：dateType 1 按日（date 为 yyyy-MM-dd），2 按月（date 为 yyyy-MM）
 */
class MerchantDataAnalysisViewModel : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    fun getDayOrMonthTotal(dateType: Int, date: String, onSuccess: (QueryPageDataResponseResponseItemBean?) -> Unit) {
        apiCall(call = { repoRepository.getDayOrMonthTotal(getDayOrMonthTotalBean(dateType, date)) }, onSuccess = { onSuccess(it) })
    }

    fun queryPayeeBill(dateType: Int, date: String, page: Int, onSuccess: (QueryPayeeBillResponseBean?) -> Unit, onError: () -> Unit) {
        apiCall(false, call = { repoRepository.queryPayeeBill(QueryPayeeBillBean(dateType, date, page, PAGE_SIZE)) },
            onError = { onError() }, onSuccess = { onSuccess(it) })
    }

    fun queryTransNum(dateType: Int, date: String, onSuccess: (QeryTransNumResponseBean?) -> Unit) {
        apiCall(false, call = { repoRepository.queryTransNum(QueryTransNumRequestBean(dateType, date)) }, onSuccess = { onSuccess(it) })
    }

    /**
     * Unlike the others, this query takes a startDate to endDate range and passes its fields
     * straight to the repository instead of wrapping them in a request bean.
     */
    fun selectDeviceBind(dateType: Int, startDate: String, endDate: String, page: Int, onSuccess: (SelectDeviceBindResonseBean?) -> Unit, onError: () -> Unit) {
        apiCall(false, call = { repoRepository.selectDeviceBind(dateType, startDate, endDate, page, PAGE_SIZE) },
            onError = { onError() }, onSuccess = { onSuccess(it) })
    }

    fun queryBillDetail(dateType: Int, date: String, onSuccess: (QueryBillDetailResponseBean?) -> Unit) {
        apiCall(call = { repoRepository.queryBillDetail(QueryBillDetailBean(dateType, date)) }, onSuccess = { onSuccess(it) })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
