/*
 * Runs the withdrawal screen. onResume clears the amount field and loads the account balance and
 * the bound bank card, which fill availableBalance and cardId. The amount watcher compares the
 * typed value with that balance to enable or disable the submit button. Submitting first checks
 * whether a withdrawal password exists, then fetches a pre-withdrawal quote into preBean, then
 * opens a password dialog. A six-character entry there sends the apply request; a failure with
 * code "1035" opens a second dialog, and any other failure shows a toast.
 */
package com.xs.wfm.ui.withdrawal

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.utils.AmountUtil
import com.xs.template.utils.LimitDigitsFilter
import com.xs.template.widget.CustomToast
import com.xs.template.widget.view.PwdInputView
import com.xs.wfm.R
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.ApplyWithdrawRequest
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.bean.PreWithdrawBean
import com.xs.wfm.bean.PreWithdrawRequest
import com.xs.wfm.ui.setting.bank.BankCardViewModel
import com.xs.wfm.ui.setting.bank.BindBankCardActivity
import com.xs.wfm.ui.setting.password.SettingOrForgetPasswordActivity
import com.xs.wfm.webview.WfmWebviewActivity
import com.xs.wfm.widget.CommonDialog
import com.xs.wfm.widget.view.WfmSafeKeyBoard
import kotlinx.android.synthetic.main.activity_withdrawal.*
import org.jetbrains.anko.startActivity

/**
 * 提现
 */
class WithdrawalActivity : UenLoadingActivity() {



    private var availableBalance: String? = null
    /**
     * Set only when the card list callback returns a card; while it is null or blank the watcher
     * keeps the submit button disabled.
     */
    var cardId: String? = null
    private lateinit var cardModel: BankCardViewModel

    /**
     * Quote from preWithdraw, read by inputPasswordDialog for the amounts and fees it shows and
     * sends.
     */
    var preBean: PreWithdrawBean? = null

    private lateinit var withdrawalModel: WithdrawalViewModel

    /**
     * Passed to both loading calls in onResume and set to false by whichever callback runs first,
     * so every later resume passes false.
     */
    private var load = true


    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the window is secure from the start, which keeps its
        // content out of screenshots and the recents preview.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onCreate(savedInstanceState)
    }

    override fun bindLayout(): Int {
        return R.layout.activity_withdrawal
    }

    override fun initView() {
        setTitleText("提现")
        withdrawalModel = AndroidViewModelFactory(application).create(WithdrawalViewModel::class.java)
        cardModel = AndroidViewModelFactory(application).create(BankCardViewModel::class.java)

        initLogic()
        initListener()
    }

    private fun initLogic() {
        // LengthFilter caps the field at nine characters, decimal point included, e.g.
        // "123456.78".
        et_withdrawal_amount.filters = arrayOf(LimitDigitsFilter(),InputFilter.LengthFilter(9))
        et_withdrawal_amount.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The button can only be enabled when the text is non-blank, the balance and card
                // are known and the text does not start with "."; every other case falls through
                // to the reset at the end.
                if(!s.isNullOrBlank() && !availableBalance.isNullOrBlank() && !cardId.isNullOrBlank() && !s.startsWith(".")){
                    // Input that parses to zero, such as "0" or "0.00", and unparsable input
                    // (mapped to 0.0) skip this block and leave the button disabled.
                    if(s.startsWith(".") || s.toString().toDoubleOrNull() ?: 0.0 != 0.0){
                        val input = s.toString().toDouble()
                        val balance = availableBalance?.toDoubleOrNull() ?: 0.0
                        // Example: with a balance of "100.00", an input of "150" shows the red
                        // warning and disables the button, while "100" enables it.
                        if(input > balance){
                            tv_withdrawal_balance.text = "金额超出可提现金额"
                            tv_withdrawal_balance.setTextColor(takeColor(R.color.cFF3546))
                            btn_withdrawal.isEnabled = false
                        }else{
                            tv_withdrawal_balance.text = "可提现金额${AmountUtil.formatAmountWithComma(availableBalance)}元"
                            tv_withdrawal_balance.setTextColor(takeColor(R.color.c999999))
                            btn_withdrawal.isEnabled = true
                        }
                        // Skips the default reset below.
                        return
                    }
                }
                // Default for empty, zero or leading-dot input, or when the balance or card is not
                // yet known.
                tv_withdrawal_balance.text = "可提现金额${AmountUtil.formatAmountWithComma(availableBalance)}元"
                tv_withdrawal_balance.setTextColor(takeColor(R.color.c999999))
                btn_withdrawal.isEnabled = false
            }
        })
    }

    private fun initListener() {
        //选择银行卡
        ll_card.click { startActivity<BindBankCardActivity>() }
        //全部提现
        tv_all_withdrawal.click {
            if(availableBalance.isNullOrBlank())
                return@click
            else{
                // Setting the text runs the watcher, so the full balance is validated like typed
                // input.
                et_withdrawal_amount.setText(availableBalance)
                et_withdrawal_amount.setSelection(et_withdrawal_amount.length())//切换到尾部
            }
        }
        //提现
        btn_withdrawal.click {
            // Cleared so a quote from an earlier tap is not kept once a new request starts.
            preBean = null
            val withdrawalAmount: String = et_withdrawal_amount.text.trim().toString()
            if(withdrawalAmount.isBlank()) {
                showToast("请输入提现金额")
                return@click
            }
            // Without a withdrawal password the user is sent to the password-setting screen.
            // Coming back runs onResume, which clears the amount.
            withdrawalModel.checkIsWithDrawPwd {
                if(it){
                    // The password dialog opens only from this success callback, after preBean has
                    // been filled.
                    withdrawalModel.preWithdraw(PreWithdrawRequest(withdrawalAmount,cardId)){
                        preBean = it
                        inputPasswordDialog()
                    }
                }else{
                    startActivity<SettingOrForgetPasswordActivity>(
                            "KEY_SETTING_OR_FORGET_PASSWORD_TYPE" to SettingOrForgetPasswordActivity.TYPE_SETTING)
                }
            }

        }

        //提现账单
        tv_withdrawal_bill.visibility = if(XsConstant.AppConfig.orgType == "01") View.GONE else View.VISIBLE
        // The bill link above is hidden when orgType is "01".
        tv_withdrawal_bill.click { startActivity<WfmWebviewActivity>("url" to H5UrlRouter.url(UrlEnum.INVOICE_DESC)) }
    }

    override fun onResume() {
        super.onResume()
        // Clearing the field runs the watcher, which disables the button until a new amount is
        // typed.
        et_withdrawal_amount.setText("")
        withdrawalModel.getOrgAccountBalance(load){
            load = false
            availableBalance = it?.availableBalance?.replace(",","")
            tv_withdrawal_balance.text = "可提现金额${AmountUtil.formatAmountWithComma(availableBalance)}元"
            // orgType "01" shows the pri limits, any other value shows the pub limits, each
            // formatted by changeTwoDecimals.
            if(XsConstant.AppConfig.orgType == "01"){
                tv_withdrawal_desc.text = "温馨提示：\n1.提现金额T+1到账；\n2.单次提现最低${AmountUtil.changeTwoDecimals(it?.priWithDrawMin)}元，最高${AmountUtil.changeTwoDecimals(it?.priWithDrawMax)}元；\n3.客服热线：400-123-4567"
            }else{
                tv_withdrawal_desc.text = "温馨提示：\n1.提现金额T+1到账；\n2.单次提现最低${AmountUtil.changeTwoDecimals(it?.pubWithDrawMin)}元，最高${AmountUtil.changeTwoDecimals(it?.pubWithDrawMax)}元；\n" +
                        "3.客服热线：400-123-4567"
            }
        }
        cardModel.getBankCardList(load){
            load = false
            // With no card, cardId keeps its previous value and ll_card stays enabled, so the user
            // can tap it to bind one.
            if(it != null){
                // Once a card is shown the row is disabled, so the bind screen is no longer opened
                // from here.
                ll_card.isEnabled = false
                iv_icon.showImage(it.savePath,R.drawable.bank_card_default_v2)
                iv_icon.show()
                iv_right.hide()
                // Shows the bank name with the last four digits, e.g. a number ending in 1234
                // shows 尾号1234.
                tv_card_name.text = "${it.bankName}（尾号${it.cardNo?.takeLast(4)}）"
                cardId = it.cardId
            }
        }
    }

    /**
     * 密码输入
     */
    @SuppressLint("SetTextI18n")
    fun inputPasswordDialog(){
        CommonDialog(this,R.style.UenCommonDialog,R.layout.dialog_withdrawal_password)
                .handle { dialog, view ->
                    dialog.window?.apply {
                        // The attributes are edited and assigned back so the dialog spans the full
                        // width with a transparent background.
                        val layoutParams = attributes
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
                        setBackgroundDrawableResource(R.color.transparent)
                        attributes = layoutParams
                    }
                    val et_pwd = view.findViewById<PwdInputView>(R.id.et_pwd)
                    // Digits come from the safe keyboard bound to et_pwd, not from the system
                    // keyboard.
                    view.findViewById<WfmSafeKeyBoard>(R.id.wfm_safe_keyboard).bindEditText(et_pwd)
                    view.findViewById<TextView>(R.id.tv_realWithdrawAmount).text = "¥${preBean?.realWithdrawAmount}"
                    // The tax row is hidden only when taxFee is exactly "0.00"; "0" or null keep
                    // it visible.
                    view.findViewById<RelativeLayout>(R.id.rl_tax).visibility = if(preBean?.taxFee == "0.00") View.GONE else View.VISIBLE
                    view.findViewById<TextView>(R.id.tv_taxFee).text = "¥${preBean?.taxFee}"
                    view.findViewById<TextView>(R.id.tv_fee).text = "¥${preBean?.singleFee}"
                    view.findViewById<ImageView>(R.id.iv_close).click { dialog.dismiss() }
                    view.findViewById<WfmSafeKeyBoard>(R.id.wfm_safe_keyboard).setOnCompleteListener(View.OnClickListener {
                        view.findViewById<WfmSafeKeyBoard>(R.id.wfm_safe_keyboard).hide()
                    })
                    view.findViewById<WfmSafeKeyBoard>(R.id.wfm_safe_keyboard).setOnAutomaticListener {
                        // Only a six-character password submits; the dialog is dismissed before
                        // the request goes out.
                        if(it?.length == 6){
                            dialog.dismiss()
                            // Builds the request from preBean and cardId. Success opens the result
                            // screen; failure code "1035" opens passwordErrorDialog, and any other
                            // failure shows its content, or an empty string, as a toast.
                            withdrawalModel.applyWithdraw(ApplyWithdrawRequest(
                                    preBean?.withdrawAmount,
                                    preBean?.fee,
                                    cardId,
                                    it,
                                    preBean?.realWithdrawAmount,
                                    preBean?.singleFee,
                                    preBean?.taxFee),{startActivity<WithdrawalResultActivity>()},{if(it?.code == "1035") passwordErrorDialog() else showToast(it?.content.orEmpty(), CustomToast.INFO)})
                        }
                    }
                }
                .show()
    }

    /**
     * 密码错误弹窗
     */
    fun passwordErrorDialog(){
        // Shown when applyWithdraw fails with code "1035"; only the transparent background is set
        // here.
        CommonDialog(this,R.style.UenCommonDialog,R.layout.dialog_password_error)
                .handle { dialog, _ ->
                    dialog.window?.setBackgroundDrawableResource(R.color.transparent)
                }
                .show()
    }

}
