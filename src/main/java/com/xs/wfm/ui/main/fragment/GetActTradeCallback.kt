/*
 * Passes the trade result, null included, unchanged to the fragment's yesTradeActivity.
 */
package com.xs.wfm.ui.main.fragment

import com.xs.wfm.bean.TradeDataBean

class GetActTradeCallback(private val fragment: HomeFragmentV2) : Function1<TradeDataBean?,Unit> {

    override fun invoke(bean: TradeDataBean?){
        fragment.yesTradeActivity(bean)
    }
}
