/*
 * A pager fragment that shows either trade-amount figures or merchant counts, depending on the
 * dataType argument that newInstance puts in its bundle. initView reads that argument and reveals
 * the matching section. It then queries both amounts and merchant counts through HomeViewModelV2
 * and fills the text views in the callbacks. The month amount's shown string is also kept in its
 * view's tag. The tvAmount toggle reads that tag to mask the amount with asterisks or to restore
 * it.
 */
package com.xs.wfm.ui.main.fragment

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.xs.template.base.BaseFragment
import com.xs.template.ext.click
import com.xs.template.ext.setDrawableRight
import com.xs.template.ext.show
import com.xs.template.utils.AmountUtil
import com.xs.wfm.R

class AchievementItemPagerFragmentV2 : BaseFragment() {
    private var dataType = 0

    private lateinit var viewModel: HomeViewModelV2

    private var isAmountShown = true
    override fun initView(view: View) {
        activity?.let {
            // A new view model instance comes straight from the factory on each initView, and it
            // is only assigned when the fragment has an activity; every query below relies on it.
            viewModel = ViewModelProvider.AndroidViewModelFactory(it.application).create(
                HomeViewModelV2::class.java
            )
        }
        arguments?.let {
            // With no DATA_TYPE argument, getInt returns 0, which selects DATA_TRADE_AMOUNT.
            dataType = it.getInt(DATA_TYPE)
        }
        // Any value other than the two constants reveals neither section.
        when (dataType) {
            //交易额
            DATA_TRADE_AMOUNT -> {
                requireView().findViewById<LinearLayout>(R.id.linTurnover)?.show()
            }
            // 进件量
            DATA_INCOME -> {
                requireView().findViewById<LinearLayout>(R.id.linNumberMerchants)?.show()
            }
        }
        initListener()
        //交易量
        viewModel.queryPerformanceAmount {
            val todayAmount = it?.salesmanTodayTotalTradeAmt?.replace(",", "")?.toDouble() ?: 0.00
            requireView().findViewById<TextView>(R.id.tvTodayAmount).apply {
                if (todayAmount > 0) text = "¥" + AmountUtil.formatAmountWithComma(
                    it?.salesmanTodayTotalTradeAmt?.replace(",", "")
                )
                else text = AmountUtil.formatAmountWithComma(it?.salesmanTodayTotalTradeAmt?.replace(",", ""))
            }
            val yesterdayAmount = it?.salesmanYestTotalTradeAmt?.replace(",", "")?.toDouble() ?: 0.00
            requireView().findViewById<TextView>(R.id.tvYesterdayAmountTwo).apply {
                if (yesterdayAmount > 0) {
                    text = "¥" + AmountUtil.formatAmountWithComma(it?.salesmanYestTotalTradeAmt?.replace(",", ""))
                }
                else text = AmountUtil.formatAmountWithComma(it?.salesmanYestTotalTradeAmt?.replace(",", ""))
            }
            val monthAmount = it?.salesmanAllTotalTradeAmt?.replace(",", "")?.toDouble() ?: 0.00
            requireView().findViewById<TextView>(R.id.tvMonthAmount).apply {
                if (monthAmount > 0) {
                    text = "¥" + AmountUtil.formatAmountWithComma(it?.salesmanAllTotalTradeAmt?.replace(",", ""))
                    // The tag mirrors the text so that initListener can restore the real amount
                    // after masking it.
                    tag = "¥" + AmountUtil.formatAmountWithComma(it?.salesmanAllTotalTradeAmt?.replace(",", ""))
                } else {
                    text = AmountUtil.formatAmountWithComma(it?.salesmanAllTotalTradeAmt?.replace(",", ""))
                    tag = AmountUtil.formatAmountWithComma(it?.salesmanAllTotalTradeAmt?.replace(",", ""))
                }
            }
        }
        //商户数
        viewModel.queryMerchant {
            requireView().findViewById<TextView>(R.id.tvTotalMerchant).apply {
                // A null response or field shows "0".
                text = it?.salesmanAllMerchantCount ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvOwnCountMerchant).apply {
                text = it?.salesmanTodayMerchantCount ?: "0"
            }
            requireView().findViewById<TextView>(R.id.tvTeamCountMerchant).apply {
                text = it?.salesmanYestMerchantCount ?: "0"
            }
        }
    }
    private fun initListener() {
        // Each click flips isAmountShown, swaps the eye icon and either masks or restores
        // tvMonthAmount.
        requireView().findViewById<TextView>(R.id.tvAmount).click {
            if (isAmountShown) {
                requireView().findViewById<TextView>(R.id.tvMonthAmount).inputType = InputType.TYPE_CLASS_TEXT
                isAmountShown = false
                // 设置图标
                requireView().findViewById<TextView>(R.id.tvAmount).setDrawableRight(resources.getDrawable(R.drawable.icon_close))
                // The mask has one star per character of the tag, so "¥1,234.50" becomes nine
                // stars. Before the amount query has filled the tag, it is null and toString gives
                // "null", which masks as four stars.
                val length = requireView().findViewById<TextView>(R.id.tvMonthAmount).tag.toString().length
                val replaceString = "*".repeat(length)
                requireView().findViewById<TextView>(R.id.tvMonthAmount).text = replaceString
            } else {
                requireView().findViewById<TextView>(R.id.tvMonthAmount).inputType =
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                isAmountShown = true
                // 设置图标
                requireView().findViewById<TextView>(R.id.tvAmount).setDrawableRight(resources.getDrawable(R.drawable.icon_show))
                // The text is restored from the tag, not re-queried, so it shows the value from
                // the last amount callback.
                requireView().findViewById<TextView>(R.id.tvMonthAmount).text = requireView().findViewById<TextView>(R.id.tvMonthAmount).tag.toString()
            }
        }

    }
    override fun getLayoutId(): Int {
        return R.layout.item_achievement_v2
    }

    companion object {
        /**
         * Bundle key written by newInstance and read in initView.
         */
        const val DATA_TYPE = "dataType"
        // 交易额
        const val DATA_TRADE_AMOUNT = 0

        // 进件量
        const val DATA_INCOME = 1

        /**
         * 根据不同数据类型创建对应实例
         *
         * @param dataType 数据类型 [DATA_TRADE_AMOUNT] [DATA_INCOME]
         * @return 交易额、进件量对应实例
         */
        fun newInstance(dataType: Int): AchievementItemPagerFragmentV2 {
            // Creating the fragment here puts dataType into its arguments, so the value survives
            // fragment re-creation.
            val bundle = Bundle()
            val pagerFragment = AchievementItemPagerFragmentV2()
            bundle.putInt(DATA_TYPE, dataType)
            pagerFragment.arguments = bundle
            return pagerFragment
        }
    }
}
