/*
 * Wraps two achievement queries for the UI: each method builds a request, hands the repository
 * call to apiCall and passes only the response on to the caller's callback. achievementQueryTotal
 * also returns its days and type to the callback, so a caller can match a reply to the request it
 * made.
 */
package com.xs.wfm.ui.main

import com.xs.template.base.BaseViewModel
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.AchievementQueryTotalDetailRequest
import com.xs.wfm.bean.AchievementQueryTotalDetailResponse
import com.xs.wfm.bean.AchievementQueryTotalRequest
import com.xs.wfm.bean.AchievementQueryTotalResponse
import com.xs.wfm.net.XsApiRepository

class YejiViewModel : BaseViewModel(){

    private val repoRepository = XsApiRepository()

    fun achievementQueryTotal(
        days: Int,
        type: Int,
        onSuccess: (response: AchievementQueryTotalResponse, days: Int, type: Int) -> Unit
    ){
        val request = AchievementQueryTotalRequest(days, type)
        // Passes false as apiCall's first argument, while the detail query keeps apiCall's
        // default.
        apiCall(
            false,
            call = { repoRepository.achievementQueryTotal(request) },
            onSuccess = { response ->  onSuccess(response, days, type)}
        )
    }

    fun achievementQueryTotalDetail(tradeDate: String?, onSuccess: (response: AchievementQueryTotalDetailResponse) -> Unit){
        val request = AchievementQueryTotalDetailRequest(tradeDate)
        apiCall(
            call = { repoRepository.achievementQueryTotalDetail(request) },
            onSuccess = { response -> onSuccess(response)}
        )
    }
}
