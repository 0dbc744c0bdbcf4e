/*
 * Shows the agent's settlement-rate screen. initView builds a MyHuilvViewModel, asks it for the
 * rate detail, and fills the layout inside the success callback. The result decides the
 * settlement-mode label, which range block (amount or merchant count) is visible, and the rate
 * texts. Whether the Alipay/WeChat and bank-card rows stay visible depends on the xsRateLimit
 * flag.
 */
package com.xs.wfm.ui.main.userinfo

import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.utils.AmountUtil
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity

class MyHuilvActivity : UenLoadingActivity() {

    private lateinit var viewModel: MyHuilvViewModel

    override fun bindLayout(): Int {
        return R.layout.activity_huilv
    }

    override fun initView() {
        setTitleText("结算费率")
        // Calling the factory's create directly builds a new instance rather than one kept in the
        // activity's ViewModelStore.
        viewModel= ViewModelProvider.AndroidViewModelFactory(application).create(MyHuilvViewModel::class.java)
        // The error callback is empty, so on failure this code never shows huilvContent.
        viewModel.queryAgentStarRateDetail(
            onSuccess = {
                findViewById<LinearLayout>(R.id.huilvContent).show()
                when(it?.profitType) {
                    "01" -> {
                        findViewById<TextView>(R.id.type).text = "结算模式：日结"
                    }
                    "02" -> {
                        findViewById<TextView>(R.id.type).text = "结算模式：月结"
                    }
                    else -> {
                        findViewById<TextView>(R.id.type).text = "--"
                    }
                }
                when (it?.starType){
                    "1" -> {
                        findViewById<LinearLayout>(R.id.shopNumLayout).hide()
                        findViewById<LinearLayout>(R.id.moneyLayout).show()
                        // Commas are stripped before formatting, e.g. "1,000,000" becomes
                        // "1000000". An empty lower bound shows "0", and an empty upper bound
                        // shows the no-limit label.
                        findViewById<TextView>(R.id.moneySmall).text= if (it.amountStart.isNullOrEmpty()) "0" else AmountUtil.formatAmountWithComma(it.amountStart.replace(",",""))
                        findViewById<TextView>(R.id.moneyLarge).text= if (it.amountEnd.isNullOrEmpty()) "不设限" else AmountUtil.formatAmountWithComma(it.amountEnd.replace(",",""))
                    }
                    "3" ->{
                        findViewById<LinearLayout>(R.id.shopNumLayout).show()
                        findViewById<LinearLayout>(R.id.moneyLayout).hide()
                        findViewById<TextView>(R.id.shopNumSmall).text= if (it.merchantStart.isNullOrEmpty()) "0" else AmountUtil.formatAmountWithComma(it.merchantStart.replace(",",""))
                        findViewById<TextView>(R.id.shopNumLarge).text= if (it.merchantEnd.isNullOrEmpty()) "不设限" else AmountUtil.formatAmountWithComma(it.merchantEnd.replace(",",""))
                    }
                    else -> {
                        // Any other starType, including a null result, hides both range blocks.
                        findViewById<LinearLayout>(R.id.shopNumLayout).hide()
                        findViewById<LinearLayout>(R.id.moneyLayout).hide()
                    }
                }
                findViewById<TextView>(R.id.alipayAmount).text= if (it?.zfbSettleRate.isNullOrEmpty()) "0.00" else it?.zfbSettleRate
                findViewById<TextView>(R.id.wechatAmount).text= if (it?.wxSettleRate.isNullOrEmpty()) "0.00" else it?.wxSettleRate
                findViewById<TextView>(R.id.xsSmallAmount).text= if (it?.xsfRate.isNullOrBlank()) "0.00" else it?.xsfRate
                //银联二维码
                findViewById<TextView>(R.id.ylQrcodeSmallRate).text= if (it?.ylQrcodeSmallRate.isNullOrBlank()) "小额  0.00" else "小额  " + it?.ylQrcodeSmallRate
                findViewById<TextView>(R.id.ylQrcodeCcRate).text= if (it?.ylQrcodeCcRate.isNullOrBlank()) "贷记卡  0.00" else "贷记卡  " + it?.ylQrcodeCcRate
                findViewById<TextView>(R.id.ylQrcodeDcRate).text= if (it?.ylQrcodeDcRate.isNullOrBlank()) "借记卡  0.00" else "借记卡  " + it?.ylQrcodeDcRate

                if (it?.xsRateLimit == "1"){
                    // These rows are only ever hidden here, never shown. When xsRateLimit is not
                    // "1", they keep their layout visibility.
                    findViewById<LinearLayout>(R.id.payAndWechatTitle).hide()
                    findViewById<LinearLayout>(R.id.payAndWechatValue).hide()
                    findViewById<LinearLayout>(R.id.bankAndCardTitle).hide()
                    findViewById<LinearLayout>(R.id.bankAndCardValue).hide()
                }
            },
            onError = {}
        )
    }
}
