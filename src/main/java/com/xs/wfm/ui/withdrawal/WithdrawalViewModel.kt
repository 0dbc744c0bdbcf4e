/*
 * Wraps four XsApiRepository calls for the withdrawal flow in apiCall and turns each reply into a
 * plain callback for the screen. The calls cover whether a withdrawal password is set, the preview
 * of the amount received with its fees, the application itself, and the balance with the
 * single-withdrawal limits. Only applyWithdraw passes isToast = false together with an onError.
 * The caller therefore decides how a failed application, such as a wrong password, is reported.
 */
package com.xs.wfm.ui.withdrawal

import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.ApplyWithdrawRequest
import com.xs.wfm.bean.OrgAccountBalanceData
import com.xs.wfm.bean.PreWithdrawBean
import com.xs.wfm.bean.PreWithdrawRequest
import com.xs.wfm.net.XsApiRepository

/**
 * 提现：余额、提现密码检查、提现预览与申请
 */
class WithdrawalViewModel : BaseViewModel() {
    /**
     * One repository instance serves every call this view model makes.
     */
    private val repoRepository = XsApiRepository()

    /** 是否已设置提现密码：接口返回 "Y" 已设置，"N" 未设置 */
    fun checkIsWithDrawPwd(onResult: (Boolean) -> Unit) =
        apiCall(call = { repoRepository.isWithDrawPwd() }) { onResult(it == "Y") }

    /** 提现预览：实际到账金额、手续费、税费 */
    fun preWithdraw(data: PreWithdrawRequest, onSuccess: (PreWithdrawBean?) -> Unit) =
        apiCall(call = { repoRepository.preWithdraw(data) }, onSuccess = onSuccess)

    /** 申请提现；失败由调用方提示（密码错误等） */
    fun applyWithdraw(data: ApplyWithdrawRequest, onSuccess: () -> Unit, onError: (ErrorMessage?) -> Unit) =
        apiCall(isToast = false, call = { repoRepository.applyWithdraw(data) }, onError = onError) { onSuccess() }

    /** 账户余额及单笔提现上下限 */
    fun getOrgAccountBalance(loading: Boolean, onSuccess: (OrgAccountBalanceData?) -> Unit) =
        apiCall(loading, call = { repoRepository.getOrgAccountBalance() }, onSuccess = onSuccess)
}
