/*
 * Builds the account screen: a header with organisation name, number, level and type badge, a
 * wallet area with two balances, and a list menu whose rows open bills, points, invoices, bank
 * cards, orders or customer service. initView creates the two view models, attaches the menu
 * adapter and sets the click handlers. getData runs on every resume and whenever the page becomes
 * visible; it stores the basic info in data, fills the header and menu, copies several fields into
 * XsConstant.AppConfig and loads the balances. The withdrawal button reads data to choose either a
 * target screen or goToDialog, whose state code sets the dialog's image, text and destination.
 */
package com.xs.wfm.ui.main.fragment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xs.template.UenApp
import com.xs.template.base.BaseAdapter
import com.xs.template.base.BaseFragment
import com.xs.template.config.AppConfig
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.utils.AmountUtil
import com.xs.template.utils.KLog
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.AgentBasicInfoData
import com.xs.wfm.bean.CheckCorporateCardBean
import com.xs.wfm.bean.ItemMineBean
import com.xs.wfm.ui.auth.AuthActivityV2
import com.xs.wfm.ui.auth.BusinessAuthActivityV2
import com.xs.wfm.ui.bill.BillActivity
import com.xs.wfm.ui.main.userinfo.SalesmanUserInfoActivity
import com.xs.wfm.ui.main.userinfo.UserInfoActivity
import com.xs.wfm.ui.merchants.SettlementAccountInfoActivity
import com.xs.wfm.ui.merchants.SettlementAccountInfoResultActivity
import com.xs.wfm.ui.salesman.SalesmanActivity
import com.xs.wfm.ui.setting.SettingActivity
import com.xs.wfm.ui.setting.bank.BankCardListActivity
import com.xs.wfm.ui.withdrawal.WithdrawalActivity
import com.xs.wfm.util.isSalesmanRole
import com.xs.wfm.util.show
import com.xs.wfm.webview.WfmWebviewActivity
import com.xs.wfm.widget.CommonDialog
import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

/**
 * Fragment for the account page; the salesman role hides the wallet and menu areas and empties the
 * menu list.
 */
class MineFragmentV2 : BaseFragment() {

    /**
     * Last result of queryAgentBasicInfo, or null until the first success. The withdrawal click
     * refuses to proceed while it is null, and goToDialog and the bank-card alert read checkStatus
     * from it.
     */
    var data: AgentBasicInfoData? = null
    private lateinit var viewModel: MineViewModelV2
    private var mModel: MessageModel? = null

    /**
     * Values of orgType compared in getData and the withdrawal click; any other value shows no
     * badge, and the withdrawal click then does nothing because its when has no else branch.
     */
    companion object {
        const val ORG_TYPE_PERSON = "01"
        const val ORG_TYPE_COMPANY = "02"
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_fargment_mine_v2
    }

    /**
     * Menu rows; a var because getData replaces it with an empty list for salesmen and drops the
     * invoice row for person orgs. Clicks dispatch on the row name, so each name must match a
     * branch in adapterTop exactly.
     */
    var topMineBeans = arrayListOf(
        ItemMineBean(
            R.drawable.ic_mine_right_gray,
            "账单明细", ""
        ),
        ItemMineBean(R.drawable.ic_mine_right_gray, "我的积分", ""),
        ItemMineBean(R.drawable.ic_mine_right_gray, "开票明细", ""),
        ItemMineBean(R.drawable.ic_mine_right_gray, "银行卡", ""),
        ItemMineBean(R.drawable.ic_mine_right_gray, "我的订单", ""),
        ItemMineBean(R.drawable.ic_mine_right_gray, "客服", ""),
    )

    /**
     * Binds each menu row and sends its click by name; the divider and the red dot both depend on
     * state kept outside the row itself.
     */
    private val adapterTop = object : BaseAdapter<ItemMineBean>() {
        override fun getLayoutId(viewType: Int) = R.layout.item_mine_v2
        override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: ItemMineBean) {
            holder.getView<ImageView>(R.id.iv_mine_item)?.setImageResource(t.image)
            holder.getView<TextView>(R.id.tv_mine_item)?.text = t.name
            // Hides the divider on the last row only, measured against topMineBeans, so the
            // adapter must be given that same list; with 6 rows, rows 0 to 4 show a line and row 5
            // does not.
            holder.getView<View>(R.id.view_line)?.isVisible =
                position != topMineBeans.size - 1
            // The dot appears only on the invoice row, and only while billNotify is true; the
            // balance callback sets that flag and then calls notifyDataSetChanged so this line
            // runs again.
            holder.getView<View>(R.id.v_point)?.isVisible =
                t.name == "开票明细" && XsConstant.AppConfig.billNotify
            holder.getView<LinearLayout>(R.id.ll_mine_item)?.click {
                when (t.name) {
                    "我的订单" -> {
                        // Token and appId are URL-encoded because they are appended by hand as
                        // query parameters.
                        val authToken = Uri.encode(AppConfig.accessToken)
                        val appId = Uri.encode(XsConstant.AppConfig.appId)
                        activity?.startActivity<WfmWebviewActivity>(
                            "url" to (H5UrlRouter.url(UrlEnum.MINE_ORDER_LIST) + "?authorization=$authToken&appId=$appId&platfrom=hkyzs")
                        )
                    }
                    "我的政策" -> showToast("${t.name}\n" + getString(R.string.function_is_develop), CustomToast.INFO)
                    "我的积分" -> {
                        requireActivity().startActivity<WfmWebviewActivity>("url" to H5UrlRouter.url(UrlEnum.MINE_POINTS),
                            "show_title_bar" to false,)
                    }
                    "账单明细" -> activity?.startActivity<BillActivity>()
                    "关联新闪账号" -> activity?.startActivity<WfmWebviewActivity>(
                        "url" to H5UrlRouter.url(UrlEnum.BIND_ACCOUNT)
                    )
                    "业务员管理" -> activity?.startActivity<SalesmanActivity>()
                    "开票明细" -> {
                        KLog.d("detailUrl", "ulr: ${H5UrlRouter.url(UrlEnum.INVOICE_RECORD)}")
                        activity?.startActivity<WfmWebviewActivity>(
                            "url" to H5UrlRouter.url(UrlEnum.INVOICE_RECORD)
                        )
                    }
                    "银行卡" -> {
                        // Reads the checkStatus that getData copied into AppConfig; before the
                        // first successful fetch that copy may be unset, so the alert is shown.
                        if (XsConstant.AppConfig.checkStatus == "00")
                            activity?.startActivity<BankCardListActivity>()
                        else
                            activity?.alert("请进行实名认证") {
                                cancelButton { }
                                // The OK button passes the fragment's own data.checkStatus on to
                                // the verification screen.
                                okButton { activity?.startActivity<AuthActivityV2>("auth_status" to this@MineFragmentV2.data?.checkStatus) }
                            }?.show()
                    }
                    "政策收益明细" ->
                        requireActivity().startActivity<WfmWebviewActivity>(
                            "url" to H5UrlRouter.url(UrlEnum.POLICY_INCOME_DETAILS),
                            "show_title_bar" to false,
                        )
                    "服务商政策" ->
                        requireActivity().startActivity<WfmWebviewActivity>(
                            "url" to H5UrlRouter.url(UrlEnum.SERVICE_PROVIDER_POLICY),
                            "show_title_bar" to false,
                        )
                    "客服" ->
                        requireActivity().startActivity<WfmWebviewActivity>(
                            "url" to H5UrlRouter.url(UrlEnum.CUSTOMER),
                            "show_title_bar" to true,
                            "SHOW_TITLE_CONTENT" to "我的客服",
                        )
                }
            }
        }
    }

    override fun initView(view: View) {
        activity?.let {
            // Both models are made with the factory's create method and assigned only when an
            // activity exists; getData uses the lateinit viewModel, so initView must run first.
            viewModel = ViewModelProvider.AndroidViewModelFactory(it.application)
                .create(MineViewModelV2::class.java)
            mModel = ViewModelProvider.AndroidViewModelFactory(it.application)
                .create(MessageModel::class.java)
        }
        // Must run after the view exists, because it looks up the RecyclerView through
        // requireView.
        initRecyclerView()
        requireView().findViewById<ImageView>(R.id.iv_setting).click {
            activity?.startActivity<SettingActivity>()
        }

        /**
         * 提现
         */
        requireView().findViewById<TextView>(R.id.tv_withdrawal).click {
            // Without basic info, no branch can be chosen, so a toast is shown instead.
            if (data == null) {
                showToast("未获取到机构信息")
                return@click
            }

            // Person: checkStatus "00" with settleCard "1" opens withdrawal, "00" with any other
            // settleCard gives dialog "03", and any other checkStatus gives "02". Company:
            // companyStatus "00" with settleCardStatus "1" opens the result screen, "2" opens
            // withdrawal, and anything else, null included, gives "00"; any other companyStatus
            // gives "01".
            when (data?.orgType) {
                ORG_TYPE_PERSON -> {
                    when (data?.checkStatus) {
                        "00" -> {
                            when (data?.settleCard) {
                                "1" -> activity?.startActivity<WithdrawalActivity>()
                                else -> goToDialog("03")
                            }
                        }
                        else -> goToDialog("02")
                    }
                }

                ORG_TYPE_COMPANY -> {
                    when (data?.companyStatus) {
                        "00" -> {
                            when (data?.settleCardStatus) {
                                "1" -> activity?.startActivity<SettlementAccountInfoResultActivity>(
                                    "data" to CheckCorporateCardBean("1", "")
                                )
                                "0", "3" -> goToDialog("00")
                                "2" -> activity?.startActivity<WithdrawalActivity>()
                                else -> goToDialog("00")
                            }
                        }
                        else -> goToDialog("01")
                    }
                }
            }
        }
        requireView().findViewById<LinearLayout>(R.id.ll_mine_user).click {
            // The role decides which profile screen opens; the Intent is built with the
            // application context.
            if (isSalesmanRole()) {
                startActivity(Intent(UenApp.application, SalesmanUserInfoActivity::class.java))
            } else {
                startActivity(Intent(UenApp.application, UserInfoActivity::class.java))
            }
        }

        requireView().findViewById<TextView>(R.id.tv_user_wallet).click {
            tipsDialog()
        }
    }

    /**
     * Refreshes on every resume, so the data reflects changes made on screens opened from here.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Also refreshes when a pager makes this page visible, because onResume alone may not fire on
     * a page switch.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser)
            getData()
    }

    /**
     * Both requests are asynchronous; the role-based visibility block below runs at once, before
     * either callback. On failure the menu is reset for the role, so a salesman still sees an
     * empty list.
     */
    private fun getData() {
        viewModel.queryAgentBasicInfo(onSuccess = {
            data = it
            if (isSalesmanRole()) {
                requireView().findViewById<TextView>(R.id.tv_user_name).text = it?.orgName
            } else {
                requireView().findViewById<TextView>(R.id.tv_user_name).text = it?.orgName
            }
            requireView().findViewById<TextView>(R.id.tv_user_id).text = it?.orgNo
            if (!it?.starLvl.isNullOrBlank()) {
                requireView().findViewById<LinearLayout>(R.id.llLevel).show()
                requireView().findViewById<LinearLayout>(R.id.llLevelWarp).click {
                    requireActivity().startActivity<WfmWebviewActivity>(
                        "url" to (H5UrlRouter.url(UrlEnum.LAXIN_ACTIVITY)+ "?appId=" + Uri.encode(XsConstant.AppConfig.appId))
                    )
                }
                requireView().findViewById<TextView>(R.id.tvMineLevel).text = "LV${it?.starLvl}"
            }
            when (it?.orgType) {
                ORG_TYPE_COMPANY -> {
                    requireView().findViewById<ImageView>(R.id.iv_org_type).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_org_type)
                        .setImageResource(R.drawable.ic_mine_sign_company)
                    // For a company org, a salesman gets an empty list; everyone else keeps every
                    // row, invoices included.
                    topMineBeans = if (isSalesmanRole()) arrayListOf() else topMineBeans
                    adapterTop.setData(topMineBeans)
                }
                ORG_TYPE_PERSON -> {
                    requireView().findViewById<ImageView>(R.id.iv_org_type).visibility =
                        View.VISIBLE
                    requireView().findViewById<ImageView>(R.id.iv_org_type)
                        .setImageResource(R.drawable.ic_mine_sign_person)
                    // find returns null once the invoice row is gone, and removing null from the
                    // list returns false, so repeated refreshes leave the list unchanged.
                    topMineBeans.remove(topMineBeans.find { item -> item.name == "开票明细" })
                    topMineBeans = if (isSalesmanRole()) arrayListOf() else topMineBeans
                    adapterTop.setData(topMineBeans)
                }
                else -> requireView().findViewById<ImageView>(R.id.iv_org_type).visibility =
                    View.INVISIBLE
            }
            XsConstant.AppConfig.userName = it?.userName
            XsConstant.AppConfig.orgName = it?.orgName
            XsConstant.AppConfig.orgType = it?.orgType
            XsConstant.AppConfig.checkStatus = it?.checkStatus
            KLog.d("queryAgentBasicInfo ${it?.checkStatus}")
        }, onFail = {
            topMineBeans = if (isSalesmanRole()) arrayListOf() else topMineBeans
            adapterTop.setData(topMineBeans)
        })
        // Hides both areas for salesmen and skips the balance request, so for them billNotify is
        // left as it was.
        if (isSalesmanRole()) {
            requireView().findViewById<LinearLayout>(R.id.ll_wallet).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_menu).visibility = View.GONE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_wallet).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_menu).visibility = View.VISIBLE
            // Each balance has its commas stripped and is parsed; a value above zero gets a "¥"
            // prefix, for example "1,234.50" becomes 1234.5, so "¥" is prefixed to the formatted
            // amount, while a null balance counts as 0.0 and gets no prefix. On failure both
            // fields show 0.
            viewModel.getOrgAccountBalance(onSuccess = {
                requireView().findViewById<TextView>(R.id.tv_remind_money).text =
                    (if ((it?.balance?.replace(",", "")?.toDouble() ?: 0.0) > 0.0) "¥" else "") + AmountUtil.formatAmountWithComma(
                        it?.balance?.replace(",", "")
                    )
                requireView().findViewById<TextView>(R.id.tv_out_money).text = "${
                    if ((it?.availableBalance?.replace(
                            ",",
                            ""
                        )?.toDouble() ?: 0.0) > 0.0
                    ) "可提现余额 ¥" else "可提现余额 "
                }${
                    AmountUtil.formatAmountWithComma(
                        it?.availableBalance?.replace(
                            ",",
                            ""
                        )
                    )
                }"
                XsConstant.AppConfig.billNotify = it?.invoiceFlag == "1"
                adapterTop.notifyDataSetChanged()
            }, onFail = {
                requireView().findViewById<TextView>(R.id.tv_remind_money).text = "0"
                requireView().findViewById<TextView>(R.id.tv_out_money).text = "可提现余额 0"
            })
        }
    }

    /**
     * Sets a vertical LinearLayoutManager and loads the initial full list before any fetch
     * returns.
     */
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        requireView().findViewById<RecyclerView>(R.id.rv_mine).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_mine).adapter = adapterTop
        adapterTop.setData(topMineBeans)
    }


    /**
     * 余额提示
     */
    private fun tipsDialog() {
        // Balance help dialog: one button closes it, and the other opens the bill list.
        CommonDialog(requireActivity(), R.style.UenCommonDialog, R.layout.hint_mine_money_tips).handle { d, v ->
            v.findViewById<TextView>(R.id.tv_mine_money_know).click { d.dismiss() }
            v.findViewById<TextView>(R.id.tv_mine_money_withdrawal_details).click {
                // Starts the bill list from the dialog's context and then dismisses the dialog.
                d.context.startActivity<BillActivity>()
                d.dismiss()
            }
        }.show()
    }

    /**
     * The state comes from the withdrawal click. "00" and "01" show the same image and text but
     * lead to different screens; an unknown state keeps the layout's default content, and its
     * button only dismisses.
     */
    private fun goToDialog(state: String) {
        CommonDialog(requireActivity(), R.style.UenCommonDialog, R.layout.dialog_complete_certification_bound).handle { d, v ->
            v.findViewById<ImageView>(R.id.iv_close).click { d.dismiss() }
            val ivDialogHint = v.findViewById<ImageView>(R.id.iv_dialog_expgret)
            val tvDesc = v.findViewById<TextView>(R.id.tv_dialog_hint)
            val tvSubmit = v.findViewById<TextView>(R.id.tv_submit)
            when (state) {
                "02" -> {
                    ivDialogHint.setImageResource(R.drawable.ic_account_certification)
                    tvDesc.text = "尊敬的用户：您的账户未实名认证，建议您先完成实名认证再申请提现"
                    tvSubmit.text = "立即实名"
                }
                "01" -> {
                    ivDialogHint.setImageResource(R.drawable.ic_complete_info)
                    tvDesc.text = "尊敬的用户：您的账户信息未完善，建议先完善信息再申请提现"
                    tvSubmit.text = "立即完善"
                }
                "03" -> {
                    ivDialogHint.setImageResource(R.drawable.ic_bound_card)
                    tvDesc.text = "尊敬的用户：您的账户未绑定结算卡，建议您先绑定结算卡再申请提现"
                    tvSubmit.text = "立即绑卡"
                }
                "00" -> {
                    ivDialogHint.setImageResource(R.drawable.ic_complete_info)
                    tvDesc.text = "尊敬的用户：您的账户信息未完善，建议先完善信息再申请提现"
                    tvSubmit.text = "立即完善"
                }
            }
            // Dismisses first, then navigates according to the same state that chose the text.
            tvSubmit.click {
                d.dismiss()
                when (state) {
                    "02" -> activity?.startActivity<AuthActivityV2>("auth_status" to data?.checkStatus)
                    "01" -> activity?.startActivity<BusinessAuthActivityV2>()
                    "03" -> activity?.startActivity<BankCardListActivity>()
                    "00" -> activity?.startActivity<SettlementAccountInfoActivity>()
                }
            }
        }.show()
    }

}
