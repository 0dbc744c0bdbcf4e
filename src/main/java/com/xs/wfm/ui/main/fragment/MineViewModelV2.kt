/*
 * Wraps two repository requests for the "mine" page, the agent's basic information and the account
 * balance, and passes each result or error straight to the caller's callbacks.
 */
package com.xs.wfm.ui.main.fragment

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.AgentBasicInfoData
import com.xs.wfm.bean.OrgAccountBalanceData
import com.xs.wfm.net.XsApiRepository

class MineViewModelV2 : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    /**
     * 代理商基本信息
     */
    fun queryAgentBasicInfo(onSuccess: (AgentBasicInfoData?) -> Unit, onFail: (ErrorMessage?) -> Unit) {
        // Both calls pass false as apiCall's first argument, while UserInfoModel.update leaves
        // that argument at its default.
        apiCall(false, call = { repoRepository.queryAgentBasicInfo() }, onError = { onFail(it) }, onSuccess = { onSuccess(it) })
    }

    /**
     * 账户余额
     */
    fun getOrgAccountBalance(onSuccess: (OrgAccountBalanceData?) -> Unit, onFail: (ErrorMessage?) -> Unit) {
        apiCall(false, call = { repoRepository.getOrgAccountBalance() }, onError = { onFail(it) }, onSuccess = { onSuccess(it) })
    }
}
