/*
 * Runs merchant business-info requests for the merchant screens. Each method runs a repository
 * call through apiCall, stores the result in a LiveData and then passes it to the caller's
 * callback. Both verification queries write to the same detailInfo, so observers see whichever one
 * finished last.
 */
package com.xs.wfm.ui.merchants

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.MerchantDetailResponse
import com.xs.wfm.bean.QueryVerifyDetailInfoResponseBean
import com.xs.wfm.net.XsApiRepository

class BusinessInfoViewModel : ViewModel() {
    private val repoRepository = XsApiRepository()
    val detailInfo = MutableLiveData<QueryVerifyDetailInfoResponseBean>()
    val merchantDetail = MutableLiveData<MerchantDetailResponse>()
    /**
     * The callback gets true only when applyStatus is "0" or "2"; a null result or any other
     * status gives false.
     */
    fun queryVerifyDetailInfo(shopId: String, shopType: String, onSuccess: (Boolean) -> Unit) {
        apiCall(call = { repoRepository.queryVerifyDetailInfo(shopId, shopType) }) {
            detailInfo.value = it
            onSuccess(it?.applyStatus == "0" || it?.applyStatus == "2")
        }
    }

    fun getNoAuthBusinessInfo(shopId: String, onSuccess: (MerchantDetailResponse?) -> Unit) {
        apiCall(call = { repoRepository.queryMerchantDetail(shopId) }) {
            merchantDetail.value = it
            onSuccess(it)
        }
    }

    fun queryVerifyDetailInfoV2(
        shopId: String,
        shopType: String,
        onSuccess: (QueryVerifyDetailInfoResponseBean?) -> Unit
    ) {
        // This sends the same request as queryVerifyDetailInfo but passes true as apiCall's first
        // argument. It hands back the raw bean instead of a status check.
        apiCall(true, call = { repoRepository.queryVerifyDetailInfo(shopId, shopType) }) {
            detailInfo.value = it
            onSuccess(it)
        }
    }
}
