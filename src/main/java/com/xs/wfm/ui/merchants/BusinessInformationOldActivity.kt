/*
 * Shows a shop's business information as a hub of tappable rows, each opening a sub-screen for
 * that shop. The shop id and type come from intent extras, and the type decides which rows are
 * visible at first. An async verify-detail query then shows or hides the terminal row and fills
 * settleAccountType, shopStatus and errorReason. Click handlers read those fields whenever tapped,
 * so a tap before the callback runs sees null values.
 */
package com.xs.wfm.ui.merchants

import android.net.Uri
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.kproduce.roundcorners.RoundButton
import com.kproduce.roundcorners.RoundRelativeLayout
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.utils.KLog
import com.xs.wfm.R
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.bean.WebOpenMerchantBean
import com.xs.wfm.ui.agent.company.AgentCompanyAuthSettlementActivity
import com.xs.wfm.ui.agent.company.AgentCompanyRateAuthActivity
import com.xs.wfm.ui.agent.small.AgentSmallAuthActivity
import com.xs.wfm.ui.agent.verify.ChangeVerifyInfoActivity
import com.xs.wfm.ui.terminal.TerminalManagementActivity
import com.xs.wfm.webview.WfmWebviewActivity
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import com.zackratos.ultimatebarx.ultimatebarx.addStatusBarTopPadding

import org.jetbrains.anko.startActivity

class BusinessInformationOldActivity : UenLoadingActivity() {
    private lateinit var shopId: String
    /**
     * These three stay null until the queryVerifyDetailInfoV2 callback assigns them.
     */
    private var settleAccountType: String? = null
    private var shopStatus: String? = null
    private var errorReason: String? = null
    private lateinit var shopType: String
    private lateinit var shopName: String
    private lateinit var viewModel: BusinessInfoViewModel

    override fun bindLayout(): Int = R.layout.activity_business_information

    override fun initView() {
        UltimateBarX.with(this).transparent().apply {
            applyStatusBar()
            applyNavigationBar()
        }
        findViewById<RelativeLayout>(R.id.ll_biz_bg).addStatusBarTopPadding()
        hideTitle()
        viewModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(
                BusinessInfoViewModel::class.java
            )
        // Missing extras fall back to empty strings, so the lateinit fields are set before any
        // handler can read them.
        shopId = intent.getStringExtra("shop_id") ?: ""
        shopType = intent.getStringExtra("shop_type") ?: ""
        KLog.d(TAG, "shopType = $shopType")
        // shopName is never filled, so the rate screen always receives an empty name.
        shopName = ""

        // Together with the following when, the settlement row ends up visible only for "E" and
        // "P" and hidden for every other type, including an empty one.
        if (shopType != "E")
            findViewById<RoundRelativeLayout>(R.id.rl_settlement_account_information).hide()

        when (shopType) {
            "P",
            "E" -> {
                findViewById<RoundRelativeLayout>(R.id.rl_settlement_account_information).show()
                findViewById<ImageView>(R.id.iv_small_check_status).hide()
            }
        }

        viewModel.queryVerifyDetailInfoV2(
            shopId, shopType
        ) {
            settleAccountType = it?.settleAccountType
            // Only apply statuses "1", "3" and "4" show the terminal row; a null result hides it.
            if (it?.applyStatus == "3" || it?.applyStatus == "1" || it?.applyStatus == "4") {
                findViewById<RoundRelativeLayout>(R.id.rl_terminal_management).show()
            } else {
                findViewById<RoundRelativeLayout>(R.id.rl_terminal_management).hide()
            }
            // For type "T" the settlement row is hidden again, and a null result leaves status and
            // reason as empty strings rather than null.
            when (shopType) {
                "T" -> {
                    findViewById<RoundRelativeLayout>(R.id.rl_settlement_account_information).hide()
                    shopStatus = it?.applyStatus ?: ""
                    errorReason = it?.applyResult ?: ""
                }
            }
        }

        // 商户基本信息
        findViewById<RoundRelativeLayout>(R.id.rl_merchant_basic_information).click {
            // Only a "T" shop whose status is "2" goes to the small-auth flow with the stored
            // reason; a tap before the callback, when shopStatus is null, takes the else branch.
            if (shopType == "T" && shopStatus == "2") {
                startActivity<AgentSmallAuthActivity>(
                    "shopId" to shopId,
                    "shopProperty" to shopType,
                    "process_type" to "small_v",
                    "shopStatus" to shopStatus,
                    "errorReason" to errorReason
                )
            } else {
                startActivity<ChangeVerifyInfoActivity>(
                    "shopId" to shopId,
                    "shopProperty" to shopType
                )
            }

        }

        // 费率信息
        findViewById<RoundRelativeLayout>(R.id.rl_merchant_rate_information).click {
            // For example, "P" maps to "individual_single", while "T" or an empty type falls to
            // "small_v_single".
            val from = when (shopType) {
                "E" -> "company_single"
                "P" -> "individual_single"
                else -> "small_v_single"
            }
            startActivity<AgentCompanyRateAuthActivity>(
                "shopId" to shopId,
                "shopName" to shopName,
                "fromBusinessInfo" to true,
                "from" to from
            )
        }

        // 结算账户信息
        findViewById<RoundRelativeLayout>(R.id.rl_settlement_account_information).click {
            // settleAccountType is passed as null if the query has not returned yet or returned no
            // data.
            startActivity<AgentCompanyAuthSettlementActivity>(
                "shopId" to shopId,
                "settleAccountType" to settleAccountType
            )
        }

        // 终端管理
        findViewById<RoundRelativeLayout>(R.id.rl_terminal_management).click {
            startActivity<TerminalManagementActivity>("shopId" to shopId)
        }

        findViewById<ImageView>(R.id.iv_update_agent_info).click {
        }


        // 进件审核中 重新填写
        val bean = WebOpenMerchantBean(
            shopAuditStatus = "",
            refuseType = "",
            merchantType = shopType,
            shopStatus = "",
            userId = shopId,
            applyResult = "",
            payStatus = ""
        )
        // The JSON is built once here, so it carries only shopType and shopId (as userId), with
        // every other field empty.
        val info = Gson().toJson(bean)
        findViewById<RoundButton>(R.id.btn_resubmit).click {
            // Uri.encode percent-escapes the JSON so its braces and quotes do not break the query
            // string before "&type=html" is appended.
            startActivity<WfmWebviewActivity>("url" to H5UrlRouter.url(UrlEnum.OPEN_MERCHANT_SERVICE) + "?info=" + Uri.encode(
                info
            ) + "&type=html")

        }
    }

    /**
     * Adds nothing beyond the base class; all setup happens in initView.
     */
    override fun initData() {
        super.initData()

    }

}
