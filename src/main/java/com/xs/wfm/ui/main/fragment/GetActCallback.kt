/*
 * Turns a HaveActBean result into at most one follow-up query on the fragment's view model, and
 * hands each query a new callback bound to the same fragment.
 */
package com.xs.wfm.ui.main.fragment

import com.xs.wfm.bean.HaveActBean

/**
 * 获取动态活动
 */
@Suppress("CallbackName")
class GetActCallback(val fragment: HomeFragmentV2) : (HaveActBean?) -> Unit {

    override fun invoke(data: HaveActBean?) {
        // A null bean falls to the else branch, as does any flag other than "Y" or "N", so nothing
        // is requested.
        when (data?.ownFlag) {
            "Y" -> {
                // Only showAcType codes "08" and "09" start a query, and every other code is
                // ignored.
                when (data.showAcType) {
                    "08" -> {
                        //获取今日交易数据
                        fragment.viewModel.tradeDataQuery(
                            GetActTradeCallback(fragment)
                        )
                    }
                    "09" -> {
                        //显示客流统计
                        fragment.viewModel.openNumDataQuery(
                            GetActOpenNumCallback(fragment)
                        )
                    }
                    else -> {
                    }
                }
            }
            "N" -> {
                //获取活动信息
                fragment.viewModel.openActQuery(GetActOpenActCallback(fragment))
            }
            else -> {
            }
        }
    }
}
