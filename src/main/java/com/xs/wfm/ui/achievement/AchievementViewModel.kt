/*
 * Fetches performance data for the achievement screen through XsApiRepository and hands results to
 * callbacks. The summary call picks one of three endpoints by the type string. The detail call
 * sends the type to one endpoint inside its request. The two calls run independently, so their
 * callbacks may arrive in either order.
 */
package com.xs.wfm.ui.achievement

import com.xs.template.base.BaseViewModel
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.AgentInfoBean
import com.xs.wfm.bean.QueryPerformanceDetailListResponse
import com.xs.wfm.bean.QueryTradePaymentDetailRequest
import com.xs.wfm.bean.QueryTradePaymentRequest
import com.xs.wfm.bean.QueryTradePaymentResponse
import com.xs.wfm.net.XsApiRepository

class AchievementViewModel : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    /**
     * 当月绩效汇总：type 1 直营，2 团队，3 激活业务经理团队（下级服务商）
     */
    fun queryPerformance(type: String, month: String, onSuccess: (QueryTradePaymentResponse?) -> Unit) {
        // One request object is built before the branch because all three endpoints take the same
        // QueryTradePaymentRequest.
        val request = QueryTradePaymentRequest(month)
        // Any type other than "1" or "2" falls through to the reward endpoint, so an unexpected
        // value still issues a request.
        apiCall(call = {
            when (type) {
                "1" -> repoRepository.queryDirectMerchantPerformance(request)
                "2" -> repoRepository.queryGroupPerformance(request)
                else -> repoRepository.queryRewardMerchantPerformance(request)
            }
        }, onSuccess = { onSuccess(it) })
    }

    /**
     * 当月绩效明细：直营按商户、团队与下级服务商按机构
     */
    fun queryPerformanceDetailList(type: String, month: String, onSuccess: (List<QueryPerformanceDetailListResponse>?) -> Unit) {
        // Unlike queryPerformance, this passes false as apiCall's first argument and leaves the
        // type for the server to handle inside the request.
        apiCall(false, call = { repoRepository.queryPerformanceDetailList(QueryTradePaymentDetailRequest(month, type)) },
            onSuccess = { onSuccess(it) })
    }

    /**
     * 代理商等级
     */
    fun queryAgentInfo(onSuccess: (AgentInfoBean?) -> Unit) {
        // Returns the agent info payload as is, and it may be null.
        apiCall(false, call = { repoRepository.queryAgentInfo() }, onSuccess = { onSuccess(it) })
    }
}
