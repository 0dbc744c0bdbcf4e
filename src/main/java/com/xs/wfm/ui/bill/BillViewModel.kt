/*
 * Wraps two XsApiRepository calls in apiCall: the transaction-type list used for filtering, and
 * the paged agent bill list. Results and errors go straight to the caller's callbacks, and no
 * state is held apart from the repository.
 */
package com.xs.wfm.ui.bill

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.AcctTypeBean
import com.xs.wfm.bean.AgentBillBean
import com.xs.wfm.bean.AgentBillRequest
import com.xs.wfm.net.XsApiRepository

/**
 * 账单明细：交易类型与按月分组的账单
 */
class BillViewModel : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    /** 交易类型（筛选项） */
    fun getAcctTypeEnum(onSuccess: (List<AcctTypeBean>?) -> Unit, onError: (ErrorMessage?) -> Unit) =
        apiCall(false, false, { repoRepository.getAcctTypeEnum() }, onError, onSuccess)

    /** 分页查询账单 */
    fun queryAgentBillList(data: AgentBillRequest, onSuccess: (List<AgentBillBean>?) -> Unit, onError: (ErrorMessage?) -> Unit) =
        apiCall(call = { repoRepository.queryAgentBillList(data) }, onError = onError, onSuccess = onSuccess)
}
