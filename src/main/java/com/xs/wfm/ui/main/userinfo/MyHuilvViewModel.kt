/*
 * Fetches the agent rate detail through XsApiRepository and passes the outcome to the caller's
 * success or error callback.
 */
package com.xs.wfm.ui.main.userinfo

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.QueryAgentStarRateDetailBean
import com.xs.wfm.net.XsApiRepository

class MyHuilvViewModel : BaseViewModel() {

    private val repoRepository= XsApiRepository()

    fun queryAgentStarRateDetail(
        onSuccess: (QueryAgentStarRateDetailBean?) -> Unit,
        onError: (ErrorMessage) -> Unit
    ){
        // apiCall runs the repository request and routes the result or the ErrorMessage to the
        // matching callback.
        apiCall(call = {
            repoRepository.queryAgentStarRateDetail()
        }, onError = {
            onError.invoke(it)
        }, onSuccess = {
            onSuccess.invoke(it)
        })
    }
}
