/*
 * Collects a salesman's phone number, verification code and name, pushes each edit into
 * SalesmanViewModel and submits them. Every text watcher writes its field into the view model and
 * calls checkBtn, and the result comes back through btnEnabled to toggle the next button. The code
 * button sends a code only when the phone is valid. After that, the countdown LiveData drives the
 * button, and onDestroy stops the countdown.
 */
package com.xs.wfm.ui.salesman

import android.text.Editable

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.xs.template.ext.checkPhone
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.utils.EditFormatUtil
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.CommonTextWatcher

import kotlinx.android.synthetic.main.activity_add_salesman.*

class AddSalesmanActivity : UenLoadingActivity() {
    override fun bindLayout(): Int = R.layout.activity_add_salesman
    lateinit var viewModel: SalesmanViewModel
    override fun initView() {

        setTitleText("新增业务员")

        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(SalesmanViewModel::class.java)
        EditFormatUtil.phoneNumAddSpace(etPhone)

        // phoneTextWatcher is built when the activity is constructed, so it exists here even
        // though it is declared further down.
        etPhone.addTextChangedListener(phoneTextWatcher)

        etScanCode.addTextChangedListener(object: CommonTextWatcher{
            override fun afterTextChanged(s: Editable?) {
                viewModel.code.value = s.toString()

                viewModel.checkBtn()
            }
        })

        etName.addTextChangedListener(object: CommonTextWatcher{
            override fun afterTextChanged(s: Editable?) {
                viewModel.name.value = s.toString()

                viewModel.checkBtn()
            }
        })

        tvRecviedCode.click {
            // The phone is read again with spaces stripped at tap time, and the == true comparison
            // treats a null value as invalid.
            viewModel.phone.value = etPhone.takeTextWithOutSpace()
            if (viewModel.phone.value?.checkPhone() == true) {
                // 发送验证码
                viewModel.sendVerCode()
            }

        }
        // observeForever delivers values whatever the lifecycle state. Only values from 1 to 59
        // lock the button, for example 45 shows "45 s重新获取", while 0, 60 and null unlock it.
        viewModel.countDown.observeForever {
            if (it != null && it > 0 && it < 60) {
                tvRecviedCode.isEnabled = false
                tvRecviedCode.text = "${it} s重新获取"
                tvRecviedCode.setTextColor(resources.getColor(R.color.cB8B8B8))
            } else {
                tvRecviedCode.isEnabled = true
                tvRecviedCode.text = "获取验证码"
                // With an empty phone field the colour is left unchanged.
                if (etPhone.takeTextWithOutSpace().isNotEmpty()) {
                    tvRecviedCode.setTextColor(resources.getColor(R.color.cMainButton))
                }
            }
        }

        tv_next.click {
            // 下一步
            viewModel.addSalesMan {
                showToast("新增成功！")
                finish()
            }
        }
        // Unlike countDown, this observer is bound to the activity lifecycle.
        viewModel.btnEnabled.observe(this, Observer {

            tv_next.isEnabled = it
        })
    }

    // 手机号码输入框监听事件
    private val phoneTextWatcher = object : CommonTextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // 输入框监听验证码获取是否可点击
            if (!tvRecviedCode.isEnabled) {
                tvRecviedCode.setTextColor(resources.getColor(R.color.cB8B8B8))
            } else {
                if (etPhone.takeTextWithOutSpace().length == 11) {
                    tvRecviedCode.setTextColor(resources.getColor(R.color.cMainButton))
                } else {
                    tvRecviedCode.setTextColor(resources.getColor(R.color.cB8B8B8))
                }
            }
            viewModel.phone.value = etPhone.takeTextWithOutSpace()

            viewModel.checkBtn()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the view model's countdown when the screen is destroyed, after the superclass
        // teardown.
        viewModel.stopCountdown()
    }

}
