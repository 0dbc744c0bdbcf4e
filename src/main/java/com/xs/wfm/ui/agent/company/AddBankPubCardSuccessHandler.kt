/*
 * Handles a successful BankPubCheckBean result the same way the error handler does, plus a success
 * toast; the bean itself is not read.
 */
package com.xs.wfm.ui.agent.company

import com.xs.template.ext.showToast
import com.xs.template.widget.CustomToast
import com.xs.wfm.bean.BankPubCheckBean
import org.jetbrains.anko.startActivity

class AddBankPubCardSuccessHandler(private val owner:AddBankPubCardCallback): (BankPubCheckBean) -> Unit{
    override fun invoke(bean: BankPubCheckBean) {
        showToast("操作成功", CustomToast.SUCCESS)
        //属性不为空，则跳转到费率认证
        val property = owner.activity.property
        if(!property.isNullOrBlank()){
            owner.activity.startActivity<AgentCompanyRateAuthActivity>(
                "shopId" to owner.activity.shopId,
                "shopName" to owner.activity.shopName,
                "from" to owner.activity.authType
            )
        }
        // closeLoading and finish run after startActivity, so when property is non-blank the rate
        // auth screen is opened before this activity closes; with a blank property the activity
        // only closes.
        owner.activity.closeLoading()
        owner.activity.finish()
    }
}
