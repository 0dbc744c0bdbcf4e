/*
 * Backs the salesman screens: the list, counter and unbind calls used by SalesmanActivity, and the
 * add-salesman form with its SMS countdown. The form writes phone, code and name. checkBtn turns
 * them into btnEnabled, and sendVerCode sends a code to phone; on success it starts a
 * CountDownTimer that pushes the remaining seconds into countDown. addSalesMan submits the three
 * values as they stand at call time. stopCountdown and onCleared cancel the timer so it stops
 * writing countDown.
 */
package com.xs.wfm.ui.salesman

import android.os.CountDownTimer
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.xs.template.base.BaseViewModel
import com.xs.template.bean.CommonBlankRequest
import com.xs.template.config.Constant
import com.xs.template.ext.apiCall
import com.xs.template.ext.showToast
import com.xs.template.widget.CustomToast
import com.xs.wfm.bean.AgentBusinessMan
import com.xs.wfm.bean.AgentBusinessManQuery
import com.xs.wfm.bean.ListAgentBusinessMan
import com.xs.wfm.bean.RequestSendVerCodeBean
import com.xs.wfm.bean.SalesManCollect
import com.xs.wfm.net.XsApiRepository

/**
 * 业务员管理：统计、已绑定/已解绑列表、解绑，以及新增业务员（短信验证码倒计时）
 */
class SalesmanViewModel : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    /**
     * The form writes into these fields. Nothing here observes them, so btnEnabled only changes
     * when checkBtn is called.
     */
    val phone = MutableLiveData<String>()
    val code = MutableLiveData<String>()
    val name = MutableLiveData<String>()

    private val _countDown = MutableLiveData<Int>()
    /** 验证码倒计时剩余秒数，0 为可重新获取 */
    val countDown: LiveData<Int> = _countDown

    private val _btnEnabled = MutableLiveData(false)
    val btnEnabled: LiveData<Boolean> = _btnEnabled

    private var timer: CountDownTimer? = null

    /** 手机号满 11 位、验证码和姓名都填好时才可提交 */
    fun checkBtn() {
        // Example: a 10-character phone keeps the button disabled even when code and name are
        // filled. A null or blank code or name also disables it.
        _btnEnabled.value = phone.value?.length == 11 && !code.value.isNullOrBlank() && !name.value.isNullOrBlank()
    }

    fun sendVerCode() = apiCall(
        call = { repoRepository.sendVerCode(RequestSendVerCodeBean(phone.value, SMS_TYPE_ADD_SALESMAN)) },
        onError = { stopCountdown() }
    ) { _: CommonBlankRequest? ->
        showToast("短信验证码发送成功", CustomToast.SUCCESS)
        // Cancels any running countdown before starting a new one, so two timers never write
        // countDown at once.
        timer?.cancel()
        timer = object : CountDownTimer(Constant.Config.COUNT_DOWN_TIMER, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds, rounded down: 59500 ms left shows 59.
                _countDown.value = (millisUntilFinished / 1000).toInt()
            }

            override fun onFinish() {
                _countDown.value = 0
            }
        }.start()
    }

    /**
     * Also serves as sendVerCode's error handler, so a failed send resets countDown to 0 right
     * away.
     */
    fun stopCountdown() {
        timer?.cancel()
        timer = null
        _countDown.value = 0
    }

    /** 新增业务员 */
    fun addSalesMan(onSuccess: () -> Unit) = apiCall(
        call = { repoRepository.addSalesMan(AgentBusinessMan(name = name.value, phone = phone.value, verCode = code.value)) }
    ) { _: CommonBlankRequest? -> onSuccess() }

    fun querySalesManCollect(onSuccess: (SalesManCollect?) -> Unit) =
        apiCall(false, call = { repoRepository.querySalesManCollect() }, onSuccess = onSuccess)

    /** 已绑定（bound 为 true）或已解绑的业务员，分页 */
    fun querySalesMan(bound: Boolean, page: Int, onSuccess: (ListAgentBusinessMan?) -> Unit, onError: () -> Unit) {
        // The same page and PAGE_SIZE query goes to either the bound or the unbound endpoint,
        // chosen by bound when the call runs.
        val query = AgentBusinessManQuery(page, PAGE_SIZE)
        apiCall(call = {
            if (bound) repoRepository.querySalesMan(query) else repoRepository.queryUnbindSalesMan(query)
        }, onError = { onError() }, onSuccess = onSuccess)
    }

    fun unbindSalesMan(man: AgentBusinessMan, onSuccess: () -> Unit) =
        apiCall(call = { repoRepository.unbindSalesMan(man) }) { _: CommonBlankRequest? -> onSuccess() }

    /**
     * Cancels the timer so onTick and onFinish no longer post to countDown once the ViewModel is
     * cleared.
     */
    override fun onCleared() {
        timer?.cancel()
    }

    companion object {
        const val PAGE_SIZE = 20
        /** 新增业务员的短信验证码类型 */
        const val SMS_TYPE_ADD_SALESMAN = "100014"
    }
}
