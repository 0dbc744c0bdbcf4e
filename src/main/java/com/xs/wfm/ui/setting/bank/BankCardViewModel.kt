/*
 * Makes the settlement-card calls over one XsApiRepository. getBankCardList loads the bound card,
 * bindBankCard submits a new one, and getBranchBank and getBankList serve the bank and branch
 * pickers. getBranchBank never hands onSuccess a null; it substitutes an empty BranchBankResponse.
 * getBankList turns a success into a non-null list and a failure into null, so callers can tell an
 * empty result from an error.
 */
package com.xs.wfm.ui.setting.bank

import androidx.lifecycle.MutableLiveData
import com.xs.template.base.BaseViewModel
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.BankCardListResponse
import com.xs.wfm.bean.BindBankCardRequest
import com.xs.wfm.bean.BranchBankRequest
import com.xs.wfm.bean.BranchBankResponse
import com.xs.wfm.bean.BranchBankRowsResponse
import com.xs.wfm.net.XsApiRepository

/**
 * 结算银行卡：查卡、绑卡，以及绑卡时按所属银行搜索支行
 */
class BankCardViewModel : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    /** 所属银行联行号，支行搜索按它过滤 */
    val parentBankNo = MutableLiveData<String?>()

    /** 搜索支行（分页）；没有数据时回调空结果，失败时回调 onError */
    fun getBranchBank(data: BranchBankRequest, onError: () -> Unit, onSuccess: (BranchBankResponse) -> Unit) =
        apiCall(false, call = { repoRepository.queryBranchBank(data) }, onError = { onError() }) { it: BranchBankResponse? -> onSuccess(it ?: BranchBankResponse(null)) }

    /** 银行列表（branch 为 false）或某银行的全部支行（分页），失败时回调 null */
    fun getBankList(branch: Boolean, data: BranchBankRequest, onResult: (List<BranchBankRowsResponse>?) -> Unit) =
        apiCall(false, call = {
            if (branch) repoRepository.queryBranchBankInfoAll(data) else repoRepository.queryBankInfoTmpAll(data)
        }, onError = { onResult(null) }) { it: BranchBankResponse? -> onResult(it?.rows.orEmpty()) }

    /** 已绑定的结算卡，未绑卡时为 null */
    fun getBankCardList(loading: Boolean, onSuccess: (BankCardListResponse?) -> Unit) =
        apiCall(loading, call = { repoRepository.getBankCardList() }, onSuccess = onSuccess)

    /**
     * Uses apiCall's default first argument and no onError, so onSuccess runs only through the
     * success path and the reply itself is ignored.
     */
    fun bindBankCard(data: BindBankCardRequest, onSuccess: () -> Unit) =
        apiCall(call = { repoRepository.bindBankCard(data) }) { onSuccess() }
}
