/*
 * Loads a shop's rate info into a LiveData, edits and submits that held value, and fetches
 * settlement card data that goes straight to callbacks. getRateInfo must run first, because both
 * update methods read and rewrite rateInfos.value.
 */
package com.xs.wfm.ui.agent.company

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xs.template.ext.apiCall
import com.xs.template.ext.showToast
import com.xs.wfm.bean.AgentBankInfo
import com.xs.wfm.bean.BankPubCardInfoResponse
import com.xs.wfm.bean.RateInfoResponse
import com.xs.wfm.bean.ShopIdRequest
import com.xs.wfm.net.XsApiRepository

class AgentRateViewModel : ViewModel() {
    private val repoRepository = XsApiRepository()

    /**
     * Filled by getRateInfo, then rewritten by each update method before it sends.
     */
    val rateInfos = MutableLiveData<RateInfoResponse>()

    fun getRateInfo(shopId: String, onSuccess: () -> Unit) {
        apiCall(
            call = { repoRepository.getMercRateInfo(ShopIdRequest(shopId)) },
            onSuccess = {
                rateInfos.value = it
                onSuccess()
            }
        )
    }

    fun updateRetRateInfo(onSuccess: () -> Unit) {
        // The expiry date is set on the held object before the copy, so the copy and the submitted
        // value both carry it.
        rateInfos.value?.expiryDate = "9999-12-31"
        // copy keeps the other fields and only drops list entries whose tradeName equals this
        // literal.
        rateInfos.value = rateInfos.value?.copy(list = rateInfos.value?.list?.filter { it.tradeName != "新闪" })
        apiCall(
            call = { repoRepository.updMercRateInfo(rateInfos.value!!) },
            onError = { showToast(it.content.orEmpty()) },
            onSuccess = { onSuccess() }
        )
    }

    /**
     * Makes the same edits as updateRetRateInfo but calls the HK endpoint and passes the error
     * content to the caller instead of showing a toast.
     */
    fun updateRetRateInfoHK(onSuccess: () -> Unit, onError: (msg: String?) -> Unit) {
        rateInfos.value?.expiryDate = "9999-12-31"
        rateInfos.value = rateInfos.value?.copy(list = rateInfos.value?.list?.filter { it.tradeName != "新闪" })
        apiCall(
            call = { repoRepository.updMercRateInfoHK(rateInfos.value!!) },
            onError = { onError(it.content) },
            onSuccess = { onSuccess() }
        )
    }

    fun getAccountInfo(
        shopId: String,
        settleAccountType: String,
        onSuccess: (AgentBankInfo) -> Unit,
        onEmpty: () -> Unit
    ) {
        apiCall(
            call = { repoRepository.getMerchantSettleCardInfo(shopId, settleAccountType) },
            onSuccess = {
                if (it != null) {
                    onSuccess(it)
                } else {
                    onEmpty()
                }
            }
        )
    }

    fun cardCommonList(shopId: String, onSuccess: (List<BankPubCardInfoResponse>) -> Unit) {
        apiCall(
            call = { repoRepository.cardCommonList(shopId) },
            onSuccess = { onSuccess(it) }
        )
    }
}
