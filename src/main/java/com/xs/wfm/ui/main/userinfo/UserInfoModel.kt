/*
 * Supports the profile pages with two repository calls: fetching the agent's basic information and
 * updating the contact fields.
 */
package com.xs.wfm.ui.main.userinfo

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.AgentBasicInfoData
import com.xs.wfm.bean.UserInfoChangeRequest
import com.xs.wfm.net.XsApiRepository

class UserInfoModel : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    /**
     * 代理商基本信息
     */
    fun fetch(onSuccess: (AgentBasicInfoData?) -> Unit, onError: (ErrorMessage?) -> Unit) {
        apiCall(false, call = { repoRepository.queryAgentBasicInfo() }, onError = { onError(it) }, onSuccess = { onSuccess(it) })
    }

    /**
     * 修改业务联系人、联系电话或邮箱
     */
    fun update(request: UserInfoChangeRequest, onSuccess: () -> Unit) {
        // No error callback is taken, so a failed update never runs onSuccess and the caller's
        // page stays open.
        apiCall(call = { repoRepository.updateAgentBasicInfo(request) }, onSuccess = { onSuccess() })
    }
}
