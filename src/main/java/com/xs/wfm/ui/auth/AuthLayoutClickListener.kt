package com.xs.wfm.ui.auth

import android.widget.RelativeLayout
import android.widget.TextView
import com.xs.wfm.R
import com.xs.wfm.ui.card.SelfSelectCityActivity
import org.jetbrains.anko.startActivityForResult

class AuthLayoutClickListener(private val activity: AuthActivityV2) : (RelativeLayout) -> Unit {
    override fun invoke(layout: RelativeLayout) {

        // With page type "1", card info is looked up and the bank name filled in. Otherwise the
        // bank picker opens with request code RC_BANK.
        if (activity.viewModel.pageType.value == "1") {
            activity
                    .viewModel
                    .getCardInfo {
                        activity.findViewById<TextView>(R.id.et_auth_bank_name).text = activity.viewModel.bankName.value
                    }
        } else {
            //跳转到银行选择框
            activity.startActivityForResult<SelfSelectCityActivity>(AuthActivityV2.RC_BANK, "BANK_TYPE" to 0)
        }

    }
}
