/*
 * Changes the login password in two chained requests. After the local checks, checkOldPassword
 * verifies the old password for the stored user phone. Only its success triggers
 * updatePasswordByUserName with the old and new passwords, after which the screen closes. If
 * either step does not succeed, the rest is skipped and the screen stays open.
 */
package com.xs.wfm.ui.setting.password

import com.xs.template.ext.apiCall
import com.xs.template.ext.checkPwd
import com.xs.template.ext.click
import com.xs.template.ext.getUserPhone
import com.xs.template.ext.showToast
import com.xs.template.ext.takeText
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.ChangePasswordRequest
import com.xs.wfm.net.XsApiRepository
import kotlinx.android.synthetic.main.activity_change_password.*

/**
 * 修改登录密码：先校验原密码，再提交新密码
 */
class ChangePasswordActivity : UenLoadingActivity() {

    private val repoRepository = XsApiRepository()

    override fun bindLayout(): Int = R.layout.activity_change_password

    override fun initView() {
        setTitleText("修改登录密码")
        tv_submit.click {
            val oldPassword = et_old_pwd.takeText()
            val newPassword = et_new_pwd.takeText()
            // Checks run in order and stop at the first failure. For checkPwd, its result alone
            // decides, and this code shows no tip of its own.
            if (oldPassword.isEmpty()) {
                showToast("请输入原密码", CustomToast.INFO)
                return@click
            }
            if (!newPassword.checkPwd()) return@click
            if (newPassword != et_confirm_pwd.takeText()) {
                showToast("两次输入的密码不一致", CustomToast.INFO)
                return@click
            }
            // Compared only after new and confirm match. For example, old "abc123" with both new
            // fields "abc123" gets the same-password tip.
            if (newPassword == oldPassword) {
                showToast("新密码不能与原密码相同", CustomToast.INFO)
                return@click
            }
            // The stored user phone serves as the user name in both requests.
            val userName = getUserPhone()
            apiCall(call = { repoRepository.checkOldPassword(ChangePasswordRequest(userName, oldPassword)) }, onSuccess = {
                apiCall(call = { repoRepository.updatePasswordByUserName(ChangePasswordRequest(userName, oldPassword, newPassword)) }, onSuccess = {
                    showToast("登录密码修改成功", CustomToast.SUCCESS)
                    finish()
                })
            })
        }
    }
}
