/*
 * Resets a forgotten login password in two server steps: the SMS code is checked first, and only
 * if that check succeeds is the reset sent with the same phone, code, type and new password.
 * Sending the code and the button countdown are handed to SmsCodeTimer, which is created in
 * initView and cancelled in onDestroy. The phone field is prefilled from the saved "user_phone"
 * value.
 */
package com.xs.wfm.ui.login.forget

import com.xs.template.ext.apiCall
import com.xs.template.ext.checkPhone
import com.xs.template.ext.checkPwd
import com.xs.template.ext.checkSmsCode
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.ext.takeText
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.utils.SpHelper
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.CheckVerifyCodeRequest
import com.xs.wfm.bean.PasswordReset
import com.xs.wfm.net.XsApiRepository
import kotlinx.android.synthetic.main.activity_forget_password.*

/**
 * 忘记登录密码：短信验证码校验通过后重置密码
 */
class ForgetPasswordActivity : UenLoadingActivity() {

    private val repoRepository = XsApiRepository()
    private lateinit var codeTimer: SmsCodeTimer

    override fun bindLayout(): Int = R.layout.activity_forget_password

    override fun initView() {
        setTitleText("忘记密码")
        // onDestroy calls cancel on this lateinit, so it relies on initView having run first.
        codeTimer = SmsCodeTimer(tv_get_code)
        et_phone.setText(SpHelper.getString("user_phone", ""))

        tv_get_code.click {
            val phone = et_phone.takeTextWithOutSpace()
            if (phone.checkPhone()) {
                codeTimer.send(repoRepository, phone, XsConstant.VerCodeType.AGENT_FORGET_PWD)
            }
        }

        tv_submit.click {
            val phone = et_phone.takeTextWithOutSpace()
            val code = et_code.takeText()
            val password = et_new_pwd.takeText()
            // Each check returns false on bad input and the click stops there; the two
            // new-password fields are compared only after all three checks pass.
            if (!phone.checkPhone() || !code.checkSmsCode() || !password.checkPwd()) return@click
            if (password != et_confirm_pwd.takeText()) {
                showToast("两次输入的密码不一致", CustomToast.INFO)
                return@click
            }
            val type = XsConstant.VerCodeType.AGENT_FORGET_PWD
            // The reset call sits inside the check's onSuccess, so a rejected code never reaches
            // it; both calls use AGENT_FORGET_PWD, the type the code was sent with.
            apiCall(call = { repoRepository.checkVerifyCode(CheckVerifyCodeRequest(phone, code, type)) }, onSuccess = {
                apiCall(call = { repoRepository.retPasswordByUserName(PasswordReset(phone, code, type, password)) }, onSuccess = {
                    showToast("密码重置成功，请重新登录", CustomToast.SUCCESS)
                    finish()
                })
            })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        codeTimer.cancel()
    }
}
