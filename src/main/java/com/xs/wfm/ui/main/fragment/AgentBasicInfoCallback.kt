/*
 * Copies the agent's basic information into the shared AppConfig values so other pages can read
 * it. It is an object that is used directly as a function value, as UserInfoActivity does.
 */
package com.xs.wfm.ui.main.fragment

import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.AgentBasicInfoData

/**
 * 首页取到代理商基本信息后缓存到 AppConfig，提现、认证等页面在打开"我的"之前也要用到
 */
object AgentBasicInfoCallback : (AgentBasicInfoData?) -> Unit {
    override fun invoke(data: AgentBasicInfoData?) {
        // A null result leaves every cached value as it was.
        data ?: return
        XsConstant.AppConfig.userName = data.userName
        XsConstant.AppConfig.orgName = data.orgName
        XsConstant.AppConfig.orgType = data.orgType
        XsConstant.AppConfig.checkStatus = data.checkStatus
        XsConstant.AppConfig.busContact = data.busContact
        XsConstant.AppConfig.busPhone = data.busPhone
        XsConstant.AppConfig.email = data.email
        XsConstant.AppConfig.recommendationCode = data.recommendationCode
    }
}
