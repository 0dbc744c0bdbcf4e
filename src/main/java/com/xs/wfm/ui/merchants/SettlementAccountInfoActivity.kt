/*
 * Collects a settlement bank account (holder name, card number, bank and branch) and submits it
 * for a verification transfer. initView builds the view model, formats the card field, requests
 * prefill data and then attaches the listeners. The view model's LiveData fields are the shared
 * state: the prefill callback, the text watchers and the picker results write them, while hint()
 * and the submit button read only from them. Bank and branch are chosen in SelfSelectCityActivity,
 * which is opened for a result that comes back through onActivityResult.
 */
package com.xs.wfm.ui.merchants

import android.app.Activity
import android.content.Intent
import android.text.Editable
import androidx.lifecycle.ViewModelProvider
import com.xs.template.ext.click
import com.xs.template.ext.hideKeyboard
import com.xs.template.ext.showToast
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.utils.EditFormatUtil
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.CheckCorporateCardRequest
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.ui.card.AddPubCardViewModel
import com.xs.wfm.ui.card.SelfSelectCityActivity
import com.xs.widget.model.DataModel
import kotlinx.android.synthetic.main.activity_settlement_account_info.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

/**
 * 结算账户信息:企业打款验证
 */

class SettlementAccountInfoActivity : UenLoadingActivity() {

    /**
     * Form state lives here rather than in the views, so every field that is submitted must be
     * written here first.
     */
    private lateinit var cardModel: AddPubCardViewModel

    override fun initView() {
        setTitleText("结算账户信息")

        // Calling create on the factory builds a fresh instance on each initView, not one retained
        // by a ViewModelStore.
        cardModel = ViewModelProvider.AndroidViewModelFactory(application)
            .create(AddPubCardViewModel::class.java)

        // Spaces are added for display only, so the card watcher strips them before storing the
        // number.
        EditFormatUtil.bankCardNumAddSpace(et_bank_no) //银行卡号添加空格

        // If the prefill callback runs after initListener, setText also fires the text watchers,
        // which write the same values back.
        initRequest()

        initListener()
    }

    private fun initRequest() {
        //获取数据给填了上去
        cardModel.getAgentBankInfo { bean ->

            cardModel.accountName.value = bean?.accountName
            cardModel.cardNo.value = bean?.cardNo
            cardModel.bankName.value = bean?.bankName
            cardModel.parentBankNo.value = bean?.parentBankNo
            cardModel.bankBranchName.value = bean?.bankBranch
            cardModel.bankBranchNo.value = bean?.bankBranchNo
            cardModel.bankNo.value = bean?.bankNo

            et_account_name.setText(bean?.accountName)
            et_bank_no.setText(bean?.cardNo)
            tv_bank_name.text = bean?.bankName
            tv_bank_name_branch.text = bean?.bankBranch
        }
    }

    private fun initListener() {

        et_account_name.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                cardModel.accountName.value = s.toString()
                refreshBtn()
            }
        })

        et_bank_no.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(p0: Editable?) {
                cardModel.cardNo.value = et_bank_no.takeTextWithOutSpace()
                refreshBtn()
            }
        })

        rl_bank_name.click {
            it.hideKeyboard()
            // Banks are requested with BANK_TYPE 0 and branches with BANK_TYPE 1; each reply is
            // matched by its request code.
            startActivityForResult<SelfSelectCityActivity>(
                RC_BANK,
                "BANK_TYPE" to 0
            )//请求返回本类
        }

        rl_bank_name_branch.click {
            it.hideKeyboard()
            // A branch needs a chosen bank, because the bank's number is passed to the picker as
            // BANK_NO.
            if (cardModel.bankName.value.isNullOrBlank()) {
                "请先选择开户银行".showToast()
                return@click
            }
            startActivityForResult<SelfSelectCityActivity>(
                RC_BRANCH_BANK,
                "BANK_TYPE" to 1, "BANK_NO" to cardModel.bankNo.value.toString()
            )//请求返回本类
        }

        btn_next_settle.click {
            // hint() returns true after it has shown a toast for a missing field, which stops the
            // submission.
            if (hint()) return@click

            // The amount and account type are fixed; the other values come from the model as they
            // were last written.
            val request = CheckCorporateCardRequest(
                accountName = cardModel.accountName.value,
                cardNo = cardModel.cardNo.value,
                amount = "0.01",
                bankAccountType = "0",
                bankBranchName = cardModel.bankBranchName.value,
                bankBranchNo = cardModel.bankBranchNo.value,
                bankName = cardModel.bankName.value,
                parentBankNo = cardModel.parentBankNo.value,
                bankNo = cardModel.bankNo.value,
            )
            // The result screen opens for every response, but this screen closes only when
            // payStatus is "1" or "2"; any other status leaves it open for editing.
            cardModel.orgCheckCorporateCard(request) {
                startActivity<SettlementAccountInfoResultActivity>(
                    "data" to it
                )

                if (it?.payStatus == "2" || it?.payStatus == "1") {
                    finish()
                }
            }
        }
    }

    /**
     * Checks run in order and only the first missing field is reported; bankNo and bankBranchNo
     * are not checked.
     */
    fun hint(): Boolean {
        if (cardModel.accountName.value.isNullOrBlank()) {
            "请输入账户名称".showToast()
            return true
        }
        if (cardModel.cardNo.value.isNullOrBlank()) {
            "请输入银行账户".showToast()
            return true
        }
        if (cardModel.bankName.value.isNullOrBlank()) {
            "请选择开户银行".showToast()
            return true
        }
        if (cardModel.bankBranchName.value.isNullOrBlank()) {
            "请选择开户支行".showToast()
            return true
        }
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick leaves every field unchanged.
        if (resultCode != Activity.RESULT_OK) return

        when (requestCode) {
            RC_BANK -> {
                val bank = data?.getSerializableExtra("model") as DataModel?
                bank ?: return

                // Switching from bank A to bank B clears the branch chosen under A; picking A
                // again keeps it.
                if (cardModel.bankName.value != bank.bankName) {
                    //清空支行
                    cardModel.bankBranchName.value = ""
                    cardModel.bankBranchNo.value = ""
                    tv_bank_name_branch.text = ""
                }
                cardModel.parentBankNo.value = bank.parentBankNo
                cardModel.bankName.value = bank.bankName
                cardModel.bankNo.value = bank.bankNo
                cardModel.bankCode.value = bank.bankCode
                tv_bank_name.text = bank.bankName
                refreshBtn()
            }
            RC_BRANCH_BANK -> {
                val bank = data?.getSerializableExtra("model") as DataModel?
                bank ?: return
                // A branch reply stores its bankName and bankNo as the branch fields and also
                // replaces parentBankNo.
                cardModel.parentBankNo.value = bank.parentBankNo

                cardModel.bankBranchName.value = bank.bankName
                cardModel.bankBranchNo.value = bank.bankNo
                tv_bank_name_branch.text = bank.bankName

                refreshBtn()
            }
        }

    }

    companion object {
        /**
         * Request codes tell the bank reply apart from the branch reply.
         */
        const val RC_BANK = 0x100
        const val RC_BRANCH_BANK = 0x101
        const val RC_CHECK = 0x102
    }

    override fun bindLayout(): Int = R.layout.activity_settlement_account_info

    private fun refreshBtn() {

    }
}
