/*
 * Wraps three XsApiRepository requests, each run through apiCall with caller-supplied callbacks.
 * Each method builds the repository call as a lambda and passes results to the caller unchanged,
 * except the yearly reward result, which first gets the requested year written into it.
 */
package com.xs.wfm.ui.main.fragment

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.QueryAgentActivityResponseItem
import com.xs.wfm.bean.QueryRotationChartResponseBean
import com.xs.wfm.bean.SelectAllActivityRewardRequestBean
import com.xs.wfm.bean.SelectAllActivityRewardResponseBean
import com.xs.wfm.net.XsApiRepository

class HuodongViewModel : BaseViewModel() {
    /**
     * Each view model instance creates its own repository.
     */
    private val repoRepository: XsApiRepository = XsApiRepository()

    fun queryRotationChart(onSuccess: (data: List<QueryRotationChartResponseBean>) -> Unit) {
        // Passes false as apiCall's first argument and gives no error callback, unlike the two
        // calls below.
        apiCall(
            false,
            call = { repoRepository.queryRotationChart() },
            onSuccess = onSuccess
        )
    }

    /**
     * 查询年度活动奖励
     */
    fun selectAllActivityReward(
        year: Int,
        onSuccess: (data: SelectAllActivityRewardResponseBean?) -> Unit,
        onError: (error: ErrorMessage) -> Unit
    ) {
        // The request bean is built inside the call lambda, so it is created only when apiCall
        // runs that lambda.
        apiCall(
            call = {
                val request = SelectAllActivityRewardRequestBean(year)
                repoRepository.selectAllActivityReward(request)
            },
            onError = onError,
            onSuccess = {
                if (it != null) {
                    // Tags the response with the requested year, e.g. a call with 2023 hands back
                    // data whose year is 2023; a null response is passed on untouched.
                    it.year = year
                }
                onSuccess(it)
            }
        )
    }

    /**
     * 查询业务活动
     */
    fun queryAgentActivity(
        page: Int,
        onSuccess: (data: List<QueryAgentActivityResponseItem>) -> Unit,
        onError: (error: ErrorMessage) -> Unit
    ) {
        apiCall(
            call = {
                repoRepository.queryAgentActivity()
            },
            onError = onError,
            onSuccess = onSuccess
        )
    }

}
