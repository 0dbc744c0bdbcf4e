/*
 * Collects a card number, a bank picked in SelfSelectCityActivity and a branch picked in
 * ChooseBankBranchActivity, then submits them through BankCardViewModel.bindBankCard and closes on
 * success. Picker results come back in onActivityResult under RC_BANK and RC_BRANCH and are kept
 * in bank, branchName and branchNo. bind validates these in a fixed order before sending. The
 * branch picker needs the chosen bank's parentBankNo, so a bank must be picked first.
 */
package com.xs.wfm.ui.setting.bank

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.utils.EditFormatUtil
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.BindBankCardRequest
import com.xs.wfm.ui.card.SelfSelectCityActivity
import com.xs.wfm.ui.common.ChooseBankBranchActivity
import com.xs.widget.model.DataModel
import kotlinx.android.synthetic.main.activity_bind_bank_card.*
import org.jetbrains.anko.startActivityForResult

/**
 * 绑定结算银行卡：卡号、开户银行（选银行）、开户支行（按所属银行搜索），提交后返回
 */
class BindBankCardActivity : UenLoadingActivity() {

    private lateinit var cardModel: BankCardViewModel
    /**
     * The whole bank-picker result; its bankName, bankNo and parentBankNo all go into the bind
     * request.
     */
    private var bank: DataModel? = null
    /**
     * branchName and branchNo both come from the branch picker and are cleared together when a
     * different bank is chosen. Only branchName is checked in bind.
     */
    private var branchName: String? = null
    private var branchNo: String? = null

    override fun bindLayout() = R.layout.activity_bind_bank_card

    override fun initView() {
        setTitleText("绑定银行卡")
        cardModel = ViewModelProvider.AndroidViewModelFactory(application).create(BankCardViewModel::class.java)
        EditFormatUtil.bankCardNumAddSpace(et_card_no)
        // The bank picker is opened with BANK_TYPE 0 and answers under RC_BANK.
        rl_bank_name.click { startActivityForResult<SelfSelectCityActivity>(RC_BANK, SelfSelectCityActivity.BANK_TYPE to 0) }
        rl_bank_branch.click {
            if (bank == null) {
                "请先选择开户银行".showToast()
                return@click
            }
            // Passes the chosen bank's parentBankNo so the branch search can filter by it.
            startActivityForResult<ChooseBankBranchActivity>(RC_BRANCH, "parentBankNo" to bank?.parentBankNo)
        }
        btn_bind.click { bind() }
    }

    private fun bind() {
        val cardNo = et_card_no.takeTextWithOutSpace()
        val tip = when {
            // Checks run in this order and only the first failure is shown. For example, an
            // 11-character number with no bank picked shows the card-number tip.
            cardNo.length < 12 -> "请输入正确的银行卡号"
            bank == null -> "请选择开户银行"
            branchName.isNullOrBlank() -> "请选择开户支行"
            else -> null
        }
        if (tip != null) {
            tip.showToast()
            return
        }
        cardModel.bindBankCard(BindBankCardRequest(cardNo, bank?.bankName, bank?.bankNo, bank?.parentBankNo, branchName, branchNo)) {
            "绑定成功".showToast(CustomToast.SUCCESS)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker, or a result without data, leaves every field as it was.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            RC_BANK -> {
                // A missing extra, or one that is not a DataModel, is ignored.
                val model = data.getSerializableExtra("model") as? DataModel ?: return
                // 换了银行，原支行作废
                if (model.bankName != bank?.bankName) {
                    branchName = null
                    branchNo = null
                    tv_bank_branch.text = ""
                }
                // Replaced even when the same bank name is picked again, so bankNo and
                // parentBankNo follow the latest pick while the branch survives.
                bank = model
                tv_bank_name.text = model.bankName
            }
            RC_BRANCH -> {
                // Read from the extras bankBranchName and bankBranch. A missing name becomes null
                // and makes bind show the branch tip.
                branchName = data.getStringExtra("bankBranchName")
                branchNo = data.getStringExtra("bankBranch")
                tv_bank_branch.text = branchName
            }
        }
    }

    companion object {
        /**
         * The two request codes differ (0x100 is 256), which is what lets onActivityResult route
         * each result.
         */
        const val RC_BANK = 0x100
        const val RC_BRANCH = 100
    }
}
