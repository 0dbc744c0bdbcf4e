/*
 * Runs the login screen, which has two modes: phone number with verification code, and account
 * name with password. Input flows from the two edit fields into LoginViewModel LiveData, then to
 * its send-code and login calls. The shared countDown LiveData drives the code button on the
 * screen and the code button in the phone-binding dialog. When login reports back,
 * showCodeLoginDialog lets the user bind a phone and retry through loginAfterBindPhone. In
 * non-production builds, a radio group can switch the backend environment, which ends the process
 * after confirmation.
 */
package com.xs.wfm.ui.login

import android.annotation.SuppressLint
import android.text.Editable
import android.text.InputType
import android.util.Log
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.xs.template.base.UenBaseActivity
import com.xs.template.ext.checkPhone
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.hideKeyboard
import com.xs.template.ext.show
import com.xs.template.ext.showToast
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.utils.EditFormatUtil
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.EnvironmentManager
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.bean.LoginResultBean
import com.xs.wfm.bean.RequestLoginBind
import com.xs.wfm.ui.login.forget.ForgetPasswordActivity
import com.xs.wfm.util.checkPhoneV2
import com.xs.wfm.webview.WfmWebviewActivity
import com.xs.wfm.widget.ClearEditText
import com.xs.wfm.widget.CommonDialog

import kotlinx.android.synthetic.main.layout_login.*

import org.jetbrains.anko.startActivity

import kotlin.system.exitProcess

/**
 * Extends UenLoadingActivity, which supplies the layout through bindLayout and calls initView.
 */
class LoginActivity : UenLoadingActivity() {

    private lateinit var viewModel: LoginViewModel

    /**
     * One watcher is shared by both fields, so either field's change re-evaluates the login
     * button.
     */
    private val customTextWatcher = object : CommonTextWatcher {
        override fun afterTextChanged(editable: Editable?) {
            // Login is enabled only when both fields have text as returned by
            // takeTextWithOutSpace. For example, a phone field holding only spaces keeps the
            // button disabled.
            tv_login.isEnabled =
                et_phone_login.takeTextWithOutSpace().isNotEmpty()
                    && et_code_login.takeTextWithOutSpace().isNotEmpty()
        }
    }

    /**
     * Guards changeEnvironment against opening a second confirmation dialog while one is showing.
     */
    private var isShowDialog = false
    /**
     * True in account-name mode, where the phone-format check in the login handler is skipped.
     */
    var accountLogin = false

    @SuppressLint("CheckResult")
    override fun initView() {
        Log.d(UenBaseActivity.TAG, "initView() called")
        hideTitle()

        // Environment switcher, only shown in non-production builds
        if ("dev" == "production" || "pre" == "production") {
            enviromentRg.show()
            // Sets the radio button for the stored environment before the listener is attached, so
            // this initial check does not call changeEnvironment.
            when (EnvironmentManager.currentEnvironment) {
                0 -> {
                    devRp.isChecked = true
                }
                1 -> {
                    preRp.isChecked = true
                }
                2 -> {
                    productionRp.isChecked = true
                }
            }

            // The user's selection changes the radio state first; changeEnvironment then asks for
            // confirmation and restores the old choice on cancel.
            enviromentRg.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.devRp -> {
                        changeEnvironment(0)
                    }
                    R.id.preRp -> {
                        changeEnvironment(1)
                    }
                    R.id.productionRp -> {
                        changeEnvironment(2)
                    }
                }
            }
        }

        // These flags let the window lay out beyond the screen and system-bar insets.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(LoginViewModel::class.java)
        EditFormatUtil.phoneNumAddSpace(et_phone_login)
        et_phone_login.addTextChangedListener(customTextWatcher)
        et_code_login.addTextChangedListener(customTextWatcher)

        // Pre-fills the fields from values the click handlers store in the ViewModel before each
        // request.
        et_phone_login.setText(viewModel.phone.value)
        et_code_login.setText(viewModel.code.value)

        // Two observers of the same consent flag keep both checkbox images in step.
        viewModel.isSelectedUserInfo.observe(this, Observer {
            if (it == true) {
                ivSelect.setImageResource(R.drawable.icon_login_selected)
            } else {
                ivSelect.setImageResource(R.drawable.icon_login_selected_no)
            }
        })

        viewModel.isSelectedUserInfo.observe(this, Observer {
            if (it == true) {
                iv_check.setImageResource(R.drawable.icon_login_selected)
            } else {
                iv_check.setImageResource(R.drawable.icon_login_selected_no)
            }
        })

        tv_userInfo_to_1.click {
            startActivity<WfmWebviewActivity>(
                "url" to H5UrlRouter.url(UrlEnum.USER_AGREEMENT),
                "show_title_bar" to true,
                "SHOW_TITLE_CONTENT" to "用户协议"
            )
        }

        tv_privacy_agreement1.click {
            startActivity<WfmWebviewActivity>(
                "url" to H5UrlRouter.url(UrlEnum.USER_AGREEMENT),
                "show_title_bar" to true,
                "SHOW_TITLE_CONTENT" to "用户协议"
            )
        }

        tv_userInfo_to_2.click {
            startActivity<WfmWebviewActivity>(
                "url" to H5UrlRouter.url(UrlEnum.PRIVACY_POLICY),
                "show_title_bar" to true,
                "SHOW_TITLE_CONTENT" to "隐私政策"
            )
        }

        tv_privacy_agreement2.click {
            startActivity<WfmWebviewActivity>(
                "url" to H5UrlRouter.url(UrlEnum.PRIVACY_POLICY),
                "show_title_bar" to true,
                "SHOW_TITLE_CONTENT" to "用户隐私协议"
            )
        }

        tvForgetPassword.click {
            startActivity<ForgetPasswordActivity>()
        }

        tvCodeLogo.click {
            et_phone_login.setText("")
            et_code_login.setText("")
            rlPasswordLogin.hide()
            et_phone_login.inputType = InputType.TYPE_CLASS_TEXT
            et_phone_login.hint = "请输入账号名称"
            accountLogin =true
            tvPhoneLogin.show()
        }

        tvPhoneLogin.click {
            et_phone_login.setText("")
            et_code_login.setText("")
            tvPhoneLogin.hide()
            accountLogin =false
            et_phone_login.inputType = InputType.TYPE_CLASS_NUMBER
            et_phone_login.hint ="请输入手机号"
            rlPasswordLogin.show()
        }

        ll_user_info.click {
            // Toggles consent; an unset value is treated as false, so the first tap sets it to
            // true.
            viewModel.isSelectedUserInfo.value = !(viewModel.isSelectedUserInfo.value ?: false)
        }

        ll_privacy_agreement.click {
            viewModel.isSelectedUserInfo.value = !(viewModel.isSelectedUserInfo.value ?: false)
        }

        // Observes for the whole process rather than the activity lifecycle, so updates arrive
        // whatever the activity state.
        viewModel.countDown.observeForever {
            // Values of 60 and above count as idle, like null and zero. For example, 60 shows
            // "重新获取" and enables the button, while 42 shows "42 s" and disables it.
            if (it == null || it <= 0 || it >= 60) {
                tv_get_code.isEnabled = true
                tv_get_code.text = "重新获取"
            } else {
                tv_get_code.isEnabled = false
                tv_get_code.text = "${it} s"
            }
        }

        tv_get_code.click {
            viewModel.phone.value = et_phone_login.takeTextWithOutSpace()
            // The code is requested only if checkPhone accepts the number.
            if (viewModel.phone.value.checkPhone()) {
                viewModel.sendVerCodeWithType({}, {}, "100006")
            }
        }

        tv_login.click {
            viewModel.phone.value = et_phone_login.takeTextWithOutSpace()
            viewModel.code.value = et_code_login.text.toString().trim()

            // In account mode, any non-empty name goes through; in phone mode, the number must
            // pass checkPhoneV2.
            if (accountLogin ||viewModel.phone.value.checkPhoneV2()) {
            } else {
                return@click
            }

            // Only an explicit false blocks login here.
            if (viewModel.isSelectedUserInfo.value == false) {
                showToast("请先阅读并同意《用户协议》和《用户隐私政策》", CustomToast.INFO)
                return@click
            }

            tv_login.hideKeyboard()
            // The callback given to login opens the bind dialog with the LoginResultBean it
            // receives.
            viewModel.login(this) {
                showCodeLoginDialog(it)
            }
        }
    }

    /**
     * 切换环境
     */
    private fun changeEnvironment(environmentType: Int) {
        // Also stops re-entry when the cancel handler resets a radio button and the listener fires
        // again, because the flag is cleared only after that reset.
        if (isShowDialog) return
        CommonDialog(
            this,
            R.style.UenCommonDialog,
            R.layout.hint_change_environment,
            false
        ).handle { dialog, root ->
            when (environmentType) {
                0 -> {
                    root.findViewById<TextView>(R.id.tvHint).text = "确定切换环境到【测试-DEV】?"
                }
                1 -> {
                    root.findViewById<TextView>(R.id.tvHint).text = "确定切换环境到【预发-UAT】?"
                }
                2 -> {
                    root.findViewById<TextView>(R.id.tvHint).text = "确定切换环境到【生产-PROD】?"
                }
            }

            root.findViewById<TextView>(R.id.tvCancel).click {
                // Puts the radio group back on the stored environment, undoing the user's
                // unconfirmed selection.
                when (EnvironmentManager.currentEnvironment) {
                    0 -> {
                        devRp.isChecked = true
                    }
                    1 -> {
                        preRp.isChecked = true
                    }
                    2 -> {
                        productionRp.isChecked = true
                    }
                }
                dialog.dismiss()
                isShowDialog = false
            }

            root.findViewById<TextView>(R.id.tvSure).click {
                dialog.dismiss()
                isShowDialog = false

                // Saves the chosen environment and ends the process with exitProcess(0), so the
                // app must be started again to use it.
                when (environmentType) {
                    0 -> {
                        devRp.isChecked = true
                        EnvironmentManager.updateEnvironment(0)
                        exitProcess(0)
                    }
                    1 -> {
                        preRp.isChecked = true
                        EnvironmentManager.updateEnvironment(1)
                        exitProcess(0)
                    }
                    2 -> {
                        productionRp.isChecked = true
                        EnvironmentManager.updateEnvironment(2)
                        exitProcess(0)
                    }
                }
            }
        }.show()
        // Set after show(), and cleared by either dialog button.
        isShowDialog = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the ViewModel countdown that both the screen and the bind dialog observe.
        viewModel.stopSignInCountdown()
    }

    override fun bindLayout(): Int {
        return R.layout.layout_login
    }

    /**
     * 打开登录弹框
     */
    @SuppressLint("CheckResult")
    internal fun showCodeLoginDialog(loginResult: LoginResultBean?) {
        // The dialog collects a phone number and code, binds them to the organisation from the
        // login result, then logs in again.
        CommonDialog(
            this,
            R.style.UenCommonDialog,
            R.layout.hint_code_login,
            false
        ).handle { dialog, root ->
            val etPhone = root.findViewById<ClearEditText>(R.id.et_phone_Code)
            val etCode = root.findViewById<ClearEditText>(R.id.et_phone_code)
            val codeTx = root.findViewById<TextView>(R.id.tvSendCode)
            val btnBind = root.findViewById<Button>(R.id.btnBind)

            EditFormatUtil.phoneNumAddSpace(etPhone)

            root.findViewById<ImageView>(R.id.ivCodeClose).click {
                dialog.dismiss()
            }

            btnBind.click {
                val code = etCode.text.toString().trim()
                // The number comes from viewModel.bindPhone, which is written only when the
                // send-code button is tapped. Editing the phone field afterwards does not change
                // what is bound.
                val bindPhone = viewModel.bindPhone.value
                val orgId: String? = loginResult?.orgId
                // The type string matches the one used when sending the bind code.
                viewModel.bindPhone(
                    RequestLoginBind(
                        code,
                        bindPhone,
                        orgId,
                        "100030"
                    ), {
                        // Runs only through the success callback; the failure callback does
                        // nothing.
                        viewModel.loginAfterBindPhone(this)
                    }, {})
            }

            codeTx.click {
                // Stores the number before validation so the bind request can reuse it.
                viewModel.bindPhone.value = etPhone.takeTextWithOutSpace()
                if (viewModel.bindPhone.value.checkPhoneV2()) {
                    viewModel.sendVerCodeWithTypeV2({}, {}, "100030")
                }
            }

            // Unlike the screen's observer, this one enables binding only while a countdown is
            // running. For example, 15 enables btnBind, and 0 disables it again.
            val countDownObserver = Observer<Int> {
                if (it == null || it <= 0 || it >= 60) {
                    btnBind.isEnabled = false
                    codeTx.isEnabled = true
                    codeTx.text = "重新获取"
                } else {
                    codeTx.isEnabled = false
                    btnBind.isEnabled = true
                    codeTx.text = "${it} s"
                }
            }
            // A fresh observer is added each time the dialog opens and removed when it is
            // dismissed.
            viewModel.countDown.observeForever(countDownObserver)
            // Removed with the dialog, so a dismissed dialog's views are neither kept nor updated.
            dialog.setOnDismissListener { viewModel.countDown.removeObserver(countDownObserver) }
        }.show()
    }
}
