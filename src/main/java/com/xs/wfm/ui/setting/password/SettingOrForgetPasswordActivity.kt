/*
 * Sets, resets or changes the withdrawal password depending on the type extra. Types 1 and 2 share
 * one flow: SmsCodeTimer sends an SMS code of the matching codeType to the user's phone,
 * checkBindMobileVerifyCode verifies it, and only then does retWithDrawPwdByUserName store the new
 * password. Type 3 hides the code row and sends the old and new passwords to
 * updateWithPwdByUserName. Every type requires a six-digit password typed twice.
 */
package com.xs.wfm.ui.setting.password

import com.xs.template.ext.apiCall
import com.xs.template.ext.checkSmsCode
import com.xs.template.ext.click
import com.xs.template.ext.getUserPhone
import com.xs.template.ext.hide
import com.xs.template.ext.phoneNumEncrypt
import com.xs.template.ext.showToast
import com.xs.template.ext.takeText
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.ChangePasswordRequest
import com.xs.wfm.bean.PasswordReset
import com.xs.wfm.bean.RequestLoginBind
import com.xs.wfm.net.XsApiRepository
import com.xs.wfm.ui.login.forget.SmsCodeTimer
import kotlinx.android.synthetic.main.activity_setting_or_forget_password.*

/**
 * 提现密码（6 位数字）：1 设置、2 忘记（均凭短信验证码重置），3 修改（凭原密码）
 */
class SettingOrForgetPasswordActivity : UenLoadingActivity() {

    private val repoRepository = XsApiRepository()
    private lateinit var codeTimer: SmsCodeTimer
    // Any value other than 2 or 3 is handled like TYPE_SETTING, in the title, the code type, the
    // flow and the success message.
    private var type = TYPE_SETTING

    override fun bindLayout(): Int = R.layout.activity_setting_or_forget_password

    override fun initView() {
        type = intent.getIntExtra(KEY_TYPE, TYPE_SETTING)
        // Holds the countdown shown on tv_get_code; it is cancelled in onDestroy.
        codeTimer = SmsCodeTimer(tv_get_code)
        val phone = getUserPhone()
        // 设置与忘记共用短信重置流程，只是验证码类型不同
        val codeType = if (type == TYPE_FORGET) XsConstant.VerCodeType.AGENT_FORGET_WITHDRAW_PWD
        else XsConstant.VerCodeType.AGENT_SETTING_WITHDRAW_PWD
        when (type) {
            TYPE_CHANGE -> {
                setTitleText("修改提现密码")
                // Type 3 needs no SMS code, so only the code row is hidden; the old-password row
                // stays.
                ll_code.hide()
            }
            TYPE_FORGET -> setTitleText("忘记提现密码")
            else -> setTitleText("设置提现密码")
        }
        if (type != TYPE_CHANGE) {
            ll_old_pwd.hide()
            // An 11-character phone is masked with phoneNumEncrypt; a phone of any other length is
            // shown as is.
            tv_phone.text = "验证码将发送至 ${if (phone.length == 11) phone.phoneNumEncrypt() else phone}"
        }

        tv_get_code.click { codeTimer.send(repoRepository, phone, codeType) }

        tv_submit.click {
            val password = et_new_pwd.takeText()
            // The whole input must be exactly six digits: "12345" and "12345a" are rejected, while
            // "012345" passes.
            if (!Regex("\\d{6}").matches(password)) {
                showToast("请输入6位数字提现密码", CustomToast.INFO)
                return@click
            }
            if (password != et_confirm_pwd.takeText()) {
                showToast("两次输入的密码不一致", CustomToast.INFO)
                return@click
            }
            if (type == TYPE_CHANGE) {
                val oldPassword = et_old_pwd.takeText()
                if (oldPassword.isEmpty()) {
                    showToast("请输入原提现密码", CustomToast.INFO)
                    return@click
                }
                apiCall(call = { repoRepository.updateWithPwdByUserName(ChangePasswordRequest(phone, oldPassword, password)) },
                    onSuccess = { done("提现密码修改成功") })
            } else {
                val code = et_code.takeText()
                if (!code.checkSmsCode()) return@click
                // The code is verified first, with the same codeType used to send it. The reset
                // call runs only inside that success and sends the code again together with the
                // new password.
                apiCall(call = { repoRepository.checkBindMobileVerifyCode(RequestLoginBind(code, phone, codeType = codeType)) }, onSuccess = {
                    apiCall(call = { repoRepository.retWithDrawPwdByUserName(PasswordReset(phone, code, codeType, password)) },
                        onSuccess = { done(if (type == TYPE_FORGET) "提现密码重置成功" else "提现密码设置成功") })
                })
            }
        }
    }

    // The shared success ending for all three types: it shows the message and closes the screen.
    private fun done(message: String) {
        showToast(message, CustomToast.SUCCESS)
        finish()
    }

    // Cancels the countdown so it stops updating tv_get_code after the screen is gone.
    override fun onDestroy() {
        super.onDestroy()
        codeTimer.cancel()
    }

    companion object {
        const val KEY_TYPE = "KEY_SETTING_OR_FORGET_PASSWORD_TYPE"
        const val TYPE_SETTING = 1
        const val TYPE_FORGET = 2
        const val TYPE_CHANGE = 3
    }
}
