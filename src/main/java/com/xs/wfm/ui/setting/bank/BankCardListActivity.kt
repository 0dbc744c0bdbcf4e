/*
 * Shows the single bound settlement card or, when none is bound, the add-card button that opens
 * BindBankCardActivity. The card is fetched on every onResume with the loading flag on.
 */
package com.xs.wfm.ui.setting.bank

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import com.xs.template.ext.click
import com.xs.template.ext.showImage
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import kotlinx.android.synthetic.main.activity_bank_card_list.*
import org.jetbrains.anko.startActivity

/**
 * 银行卡：显示已绑定的结算卡；未绑卡时可去绑卡
 */
class BankCardListActivity : UenLoadingActivity() {

    private lateinit var cardModel: BankCardViewModel

    override fun bindLayout() = R.layout.activity_bank_card_list

    override fun initView() {
        setTitleText("银行卡")
        // A new BankCardViewModel for this activity, separate from the one BindBankCardActivity
        // creates.
        cardModel = ViewModelProvider.AndroidViewModelFactory(application).create(BankCardViewModel::class.java)
        tv_add_card.click { startActivity<BindBankCardActivity>() }
    }

    override fun onResume() {
        super.onResume()
        // 从绑卡页回来时刷新
        cardModel.getBankCardList(true) {
            // A null reply means no card, so the card view and the add button are toggled in
            // opposite directions.
            ll_card.isVisible = it != null
            tv_add_card.isVisible = it == null
            if (it != null) {
                iv_bank_icon.showImage(it.savePath, R.drawable.bank_card_default_v2)
                tv_bank_name.text = it.bankName
                // Only the last four characters are shown: a cardNo ending in 4321 gives "****
                // **** **** 4321". A null cardNo leaves the tail empty, and one shorter than four
                // characters is shown whole.
                tv_card_no.text = "**** **** **** ${it.cardNo?.takeLast(4).orEmpty()}"
            }
        }
    }
}
