/*
 * Sends an SMS verification code and starts a countdown only after the send succeeds; while it
 * runs, the given button is disabled and shows the seconds left. A failed send leaves the button
 * unchanged.
 */
package com.xs.wfm.ui.login.forget

import android.os.CountDownTimer
import android.widget.TextView
import com.xs.template.config.Constant
import com.xs.template.ext.apiCall
import com.xs.template.ext.showToast
import com.xs.template.widget.CustomToast
import com.xs.wfm.bean.RequestSendVerCodeBean
import com.xs.wfm.net.XsApiRepository

/**
 * 获取短信验证码按钮：发送成功后倒计时 60 秒，计时中按钮不可点并显示剩余秒数
 */
class SmsCodeTimer(private val tvGetCode: TextView) : CountDownTimer(Constant.Config.COUNT_DOWN_TIMER, 1000) {

    /**
     * 给 phone 发送 type 类型的验证码（类型见 XsConstant.VerCodeType）
     */
    fun send(repository: XsApiRepository, phone: String?, type: String) = apiCall(
        call = { repository.sendVerCode(RequestSendVerCodeBean(phone, type)) },
        onSuccess = {
            showToast("短信验证码发送成功", CustomToast.SUCCESS)
            start()
        }
    )

    /**
     * Runs every 1000 ms and shows whole seconds left; for example, 59400 ms shows "59 s".
     */
    override fun onTick(millisUntilFinished: Long) {
        tvGetCode.isEnabled = false
        tvGetCode.text = "${millisUntilFinished / 1000} s"
    }

    /**
     * Re-enables the button so a new code can be requested.
     */
    override fun onFinish() {
        tvGetCode.isEnabled = true
        tvGetCode.text = "重新获取"
    }
}
