/*
 * Handles an ErrorMessage by perhaps opening AgentCompanyRateAuthActivity, then hiding loading and
 * finishing the owner's activity; the message content itself is never read.
 */
package com.xs.wfm.ui.agent.company

import com.xs.template.bean.ErrorMessage
import org.jetbrains.anko.startActivity

class AddBankPubCardErrorHandler(private val owner:AddBankPubCardCallback): (ErrorMessage) -> Unit{
    override fun invoke(message: ErrorMessage) {
        //属性不为空，则跳转到费率认证
        val property = owner.activity.property
        if(!property.isNullOrBlank()){
            owner.activity.startActivity<AgentCompanyRateAuthActivity>(
                "shopId" to owner.activity.shopId,
                "shopName" to owner.activity.shopName,
                "from" to owner.activity.authType
            )
        }
        // Runs whether or not navigation happened, so the screen never stays open after an error.
        owner.activity.closeLoading()
        owner.activity.finish()
    }
}
