/*
 * Shows one merchant's details, in either a registration panel or an info panel, chosen from an
 * intent extra and from data loaded through BusinessInfoViewModel. In info mode the merchant
 * detail is loaded first. The verify detail is then requested with the shopType just read.
 * auditStatus and applyStatus then decide which rows are visible. Both panels serialize a
 * WebOpenMerchantBean to JSON and hand it, URL-encoded, to a web view page. The fields shopType,
 * shopName and settleAccountType are filled in by these callbacks before the click handlers read
 * them.
 */
package com.xs.wfm.ui.merchants

import android.net.Uri

import androidx.lifecycle.ViewModelProvider

import com.google.gson.Gson
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.isBlank
import com.xs.template.ext.show
import com.xs.template.utils.KLog
import com.xs.wfm.R
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.bean.WebOpenMerchantBean
import com.xs.wfm.ui.agent.company.AgentCompanyAuthSettlementActivity
import com.xs.wfm.ui.agent.company.AgentCompanyRateAuthActivity
import com.xs.wfm.ui.agent.verify.ChangeVerifyInfoActivity
import com.xs.wfm.ui.terminal.TerminalManagementActivity
import com.xs.wfm.webview.WfmWebviewActivity
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX

import kotlinx.android.synthetic.main.activity_business_information.*

import org.jetbrains.anko.startActivity

class BusinessInformationActivity: UenLoadingActivity() {

    companion object {
        //show_info 新的商户信息页，show_init 初始注册的页面
        const val SHOW_TYPE = "show_type"
        const val SHOW_INFO = "show_info"
        const val SHOW_INIT = "show_init"
        /**
         * A missing extra becomes an empty string, which is still passed to the view model
         * queries.
         */
        const val SHOP_ID = "shop_id"
        /**
         * This only seeds shopType; both branches of initView overwrite it with the shopType of
         * the loaded merchant detail.
         */
        const val SHOP_TYPE = "shop_type"
    }

    private lateinit var viewModel: BusinessInfoViewModel
    private var showType = ""
    private lateinit var shopId: String
    /**
     * Assigned only in showInfoView, so the rate row's click handler, which is set up after that
     * assignment, is the only reader.
     */
    private lateinit var shopName: String
    /**
     * Stays null until the verify callback runs, and in the registration branch it is never set,
     * so the settlement screen can receive null.
     */
    private var settleAccountType: String? = null
    private lateinit var shopType: String //商户类型
    override fun bindLayout(): Int = R.layout.activity_business_information

    private var shopStatus: String? = null
    private var errorReason: String? = null

    override fun initView() {
        showType = intent.getStringExtra(SHOW_TYPE) ?: SHOW_INFO
        shopId = intent.getStringExtra(SHOP_ID).orEmpty()
        shopType = intent.getStringExtra(SHOP_TYPE).orEmpty()
        // Calling create on the factory builds a new instance directly, instead of fetching one
        // kept in the activity's ViewModelStore.
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(BusinessInfoViewModel::class.java)
        // The bars start out transparent; showInitView later gives the status bar a solid colour.
        UltimateBarX.with(this)
            .transparent()
            .apply {
                applyStatusBar()
                applyNavigationBar()
            }
        hideTitle()
        // The registration branch queries only the merchant detail and skips the verify query.
        if (showType == SHOW_INIT) {
            //初始注册信息页
            viewModel.getNoAuthBusinessInfo(shopId){
                //初始注册信息查询成功
                shopType = viewModel.merchantDetail.value?.shopType.orEmpty()
                showInitView()
            }
        } else {
            viewModel.getNoAuthBusinessInfo(shopId){
                shopType = viewModel.merchantDetail.value?.shopType.orEmpty()
            // Asked for once the merchant detail has come, so shopType and auditStatus are the
            // merchant's own.
            viewModel.queryVerifyDetailInfoV2(shopId,shopType){ detailInfo ->

                shopStatus = detailInfo?.applyStatus.orEmpty()
                errorReason = detailInfo?.applyResult.orEmpty()
                settleAccountType = detailInfo?.settleAccountType


                // A null or unknown auditStatus reaches the else branch, which hides the same rows
                // and shows the same panel as "0".
                when(viewModel.merchantDetail.value?.auditStatus) {
                    "0" -> {
                        //初始注册信息页
                        iv_small_check_status.hide()

                        rl_merchant_basic_information.hide()
                        rl_merchant_rate_information.hide()
                        rl_settlement_account_information.hide()
                        rl_terminal_management.hide()

                        showInitView()
                    }
                    "1" -> {
                        //报单信息查询成功 审核中
                        iv_small_check_status.show()
                        iv_small_check_status.setImageResource(R.drawable.iv_bussinessinfo_audit_applying)

                        rl_merchant_basic_information.hide()
                        rl_merchant_rate_information.hide()
                        rl_settlement_account_information.hide()
                        rl_terminal_management.hide()

                        showInfoView()

                    }
                    "2" -> {
                        //报单信息查询成功 审核通过
                        iv_small_check_status.hide()

                        rl_merchant_basic_information.show()
                        rl_merchant_rate_information.show()
                        rl_settlement_account_information.show()

                        // The terminal row is shown only for applyStatus "1", "3" or "4"; a null
                        // detailInfo gives null here and hides it.
                        if (detailInfo?.applyStatus == "3"
                            || detailInfo?.applyStatus == "1"
                            || detailInfo?.applyStatus == "4") {
                            rl_terminal_management.show()
                        } else {
                            rl_terminal_management.hide()
                        }

                        // The two checks together show the settlement row only for "E" or "P": "E"
                        // is shown by both, "P" is hidden then shown again, and "S" or "" stays
                        // hidden.
                        if (shopType != "E")
                            rl_settlement_account_information.hide()
                        if (shopType == "E" || shopType == "P")
                            rl_settlement_account_information.show()

                        showInfoView()
                    }
                    "3" -> {
                        //商户审核失败，显示"重新提交"按钮
                        iv_small_check_status.show()
                        iv_small_check_status.setImageResource(R.drawable.iv_businessinfo_audit_fail)
                        btn_resubmit.show()

                        rl_merchant_basic_information.hide()
                        rl_merchant_rate_information.hide()
                        rl_settlement_account_information.hide()
                        rl_terminal_management.hide()
                        showInfoView()
                    }
                    else -> {
                        //商户报单信息，显示信息录入界面
                        iv_small_check_status.hide()

                        rl_merchant_basic_information.hide()
                        rl_merchant_rate_information.hide()
                        rl_settlement_account_information.hide()
                        rl_terminal_management.hide()

                        showInitView()
                    }
                }

            }
            }

        }
    }

    private fun showInfoView() {
        // Only this container is shown; rlBusinessInfoInit is not touched, so each view depends on
        // the other panel starting out hidden.
        flBusinessMain.show()


        shopName = viewModel.merchantDetail.value?.shopName.orEmpty()

        tv_name_new_agent_info.text = shopName
        // busLicScope may be null, and the template's isBlank extension is applied to the nullable
        // value.
        if (viewModel.merchantDetail.value?.busLicScope.isBlank()) {
            tv_type_agent_new_info.hide()
        } else {
            tv_type_agent_new_info.text = viewModel.merchantDetail.value?.busLicScope
        }
        tv_company_name_new_agent_info.text = viewModel.merchantDetail.value?.busLicName
        tv_address_agent_info.text = viewModel.merchantDetail.value?.busLicAddress.orEmpty()
        // The check reads the TextView after assignment, so a null address, turned into "" by
        // orEmpty, hides the row.
        if (tv_address_agent_info.text.isBlank()) {
            tv_address_agent_info.hide()
        }

        KLog.d(TAG, "shopType = $shopType")

        rl_merchant_basic_information.click {
            startActivity<ChangeVerifyInfoActivity>(
                "shopId" to shopId,
                "shopProperty" to shopType
            )
        }

        rl_merchant_rate_information.click {
            // For example, shopType "P" sends from = "individual_single", while "" or any unlisted
            // type sends "small_v_single".
            val from = when(shopType){
                "E" -> "company_single"
                "P" -> "individual_single"
                else -> "small_v_single"
            }
            startActivity<AgentCompanyRateAuthActivity>(
                "shopId" to shopId,
                "shopName" to shopName,
                "fromBusinessInfo" to false,
                "from" to from
            )
        }
        rl_settlement_account_information.click {
            startActivity<AgentCompanyAuthSettlementActivity>(
                "shopId" to shopId,
                "settleAccountType" to settleAccountType
            )
        }
        rl_terminal_management.click {
            startActivity<TerminalManagementActivity>("shopId" to shopId)
        }
        iv_update_agent_info.click {
        }
        iv_new_back.click {
            back(it)
        }

        // The bean and its JSON are built once, when this method runs, and the resubmit lambda
        // captures that string, so later changes to the view model's data are not reflected.
        val detailRequest = WebOpenMerchantBean()

        //审核状态3为审核失败
        detailRequest.shopAuditStatus = if (viewModel.merchantDetail.value?.auditStatus == "3") "2" else ""

        detailRequest.refuseType = viewModel.merchantDetail.value?.refuseType
        //商家类型
        detailRequest.merchantType = shopType
        // This reads shopStatus from the view model's detailInfo, not from the shopStatus field
        // set in the verify callback.
        detailRequest.shopStatus = viewModel.detailInfo.value?.shopStatus
        //商家id
        detailRequest.userId = viewModel.detailInfo.value?.userId.orEmpty()
        //清空申请结果和支付状态
        detailRequest.applyResult = ""
        detailRequest.payStatus = ""
        val jsonString = Gson().toJson(detailRequest)

        btn_resubmit.click {
            // Uri.encode percent-encodes the JSON's braces, quotes and ampersands, so the whole
            // object arrives as the single info query value.
            val finalUrl = H5UrlRouter.url(UrlEnum.OPEN_MERCHANT_SERVICE) + "?info=" + Uri.encode(jsonString) + "&type=html"

            startActivity<WfmWebviewActivity>(
                "url" to finalUrl
            )
        }
    }

    private fun showInitView() {
        rlBusinessInfoInit.show()
        hideTitle()
        // This replaces the transparent status bar set in initView with a solid colour for the
        // registration panel.
        UltimateBarX.get(this).colorRes(R.color.c484854).applyStatusBar()
        tv_name_agent_info.text = viewModel.merchantDetail.value?.nickName.orEmpty()
        // Kotlin string templates print a null mobile or createTimes as the text "null".
        tv_phone_agent_info.text = "注册手机号：${viewModel.merchantDetail.value?.mobile}"
        tv_time_agent_info.text = "注册时间：${viewModel.merchantDetail.value?.createTimes}"

        val detailRequest = WebOpenMerchantBean()

        detailRequest.shopAuditStatus = if (viewModel.merchantDetail.value?.auditStatus == "3") "2" else ""
        detailRequest.refuseType = viewModel.merchantDetail.value?.refuseType
        //商家类型
        detailRequest.merchantType = shopType
        detailRequest.shopStatus = viewModel.detailInfo.value?.shopStatus
        //商家id
        detailRequest.userId = viewModel.merchantDetail.value?.userId
        //清空申请结果和支付状态
        detailRequest.applyResult = ""
        detailRequest.payStatus = ""
        // The same one-time serialization as in showInfoView, except that userId here comes from
        // merchantDetail.
        val jsonString = Gson().toJson(detailRequest)

        // The URL is rebuilt on each tap, but the JSON inside it is the string fixed when this
        // method ran.
        btn_next_agent_info.click {
            val finalUrl = H5UrlRouter.url(UrlEnum.OPEN_MERCHANT_SERVICE) + "?info=" + Uri.encode(jsonString) + "&type=html"

            startActivity<WfmWebviewActivity>(
                "url" to finalUrl
            )
        }
        iv_back.click {
            back(it)
        }
    }


}
