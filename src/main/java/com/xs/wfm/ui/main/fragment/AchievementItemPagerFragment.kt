/*
 * Shows one page of a service provider's performance, chosen by the DATA_TYPE argument. Value 0
 * shows the turnover block and fills in today's and yesterday's trade amounts and yesterday's and
 * this month's earnings. Value 1 shows the merchant-count block with the total, own and team
 * counts. Any other value, or no argument, leaves both blocks as the layout defines them;
 * newInstance is what sets the argument.
 */
package com.xs.wfm.ui.main.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.xs.template.base.BaseFragment
import com.xs.template.ext.show
import com.xs.template.utils.AmountUtil
import com.xs.wfm.R

/**
 * 服务商的业绩页：dataType 0 交易额与收益，1 商户数（直营、团队、总数）。业务员用 AchievementItemPagerFragmentV2
 */
class AchievementItemPagerFragment : BaseFragment() {

    private lateinit var viewModel: HomeViewModelV2

    override fun getLayoutId() = R.layout.item_achievement

    override fun initView(view: View) {
        // create on the factory builds a new view model each time, not one shared through a
        // ViewModelStore.
        viewModel = ViewModelProvider.AndroidViewModelFactory(requireActivity().application)
            .create(HomeViewModelV2::class.java)
        when (arguments?.getInt(DATA_TYPE)) {
            0 -> {
                view.findViewById<LinearLayout>(R.id.linTurnover).show()
                viewModel.queryPerformanceAmount {
                    view.findViewById<TextView>(R.id.tvTodayAmount).text = money(it?.todayTotalTradeAmt)
                    view.findViewById<TextView>(R.id.tvYesterdayAmount).text = money(it?.yestTotalTradeAmt)
                    view.findViewById<TextView>(R.id.tvYesterdayEarnings).text = money(it?.yesTerDayEarnings)
                    view.findViewById<TextView>(R.id.tvMonthEarnings).text = money(it?.monthEarnings)
                }
            }
            1 -> {
                view.findViewById<LinearLayout>(R.id.linNumberMerchants).show()
                viewModel.queryMerchant {
                    // Null counts are shown as "0".
                    view.findViewById<TextView>(R.id.tvTotalMerchant).text = it?.total ?: "0"
                    view.findViewById<TextView>(R.id.tvOwnCountMerchant).text = it?.ownCount ?: "0"
                    view.findViewById<TextView>(R.id.tvTeamCountMerchant).text = it?.teamCount ?: "0"
                }
            }
        }
    }

    /**
     * 去掉千分位后重新格式化，大于 0 的金额加 "¥"
     */
    private fun money(amount: String?): String {
        // Commas are removed so the value parses as a number. For example, "1,234.5" becomes
        // "1234.5", is above zero and gets "¥" in front of the reformatted amount, while null, "0"
        // or unparsable text gets no prefix.
        val plain = amount?.replace(",", "")
        val prefix = if ((plain?.toDoubleOrNull() ?: 0.0) > 0) "¥" else ""
        return prefix + AmountUtil.formatAmountWithComma(plain)
    }

    companion object {
        const val DATA_TYPE = "dataType"

        fun newInstance(dataType: Int) = AchievementItemPagerFragment().apply {
            arguments = Bundle().apply { putInt(DATA_TYPE, dataType) }
        }
    }
}
