/*
 * Shows a merchant's business-license verification details and switches the screen's controls to
 * match a review status code. A host sets status and bean before the view exists, and initView
 * applies them. A host can also call updateStatus later, which fills the license fields, picks the
 * status badge and button, and, for the failed status, turns the spotCheckRemark JSON into
 * per-field error lines through updateErrorInfo. The next button opens AgentCompanyAuthActivity
 * with the fragment arguments and the current status. A successful result from it asks a
 * ChangeVerifyInfoActivity host to call request(). Each error line and the divider margin below it
 * are toggled together, so spacing tightens only under shown errors.
 */
package com.xs.wfm.ui.agent.verify

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.kproduce.roundcorners.RoundImageView
import com.kproduce.roundcorners.RoundRelativeLayout
import com.xs.template.base.BaseFragment
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.template.utils.KLog
import com.xs.wfm.R
import com.xs.wfm.bean.QueryVerifyDetailInfoResponseBean
import com.xs.wfm.ui.agent.company.AgentCompanyAuthActivity
import com.xs.wfm.util.ScreenUtil
import com.xs.wfm.widget.CommonDialog
import org.json.JSONObject

class BusinessVerifyFragment : BaseFragment() {
    /**
     * The status applied by the last updateStatus call. It defaults to COMPANY_SHIMING and is also
     * sent, as a string, with the next-button intent.
     */
    var status:Int = COMPANY_SHIMING
    /**
     * The last detail record applied. It stays null until a host sets it or calls updateStatus,
     * and while null the next button sends the company_single process type.
     */
    var bean: QueryVerifyDetailInfoResponseBean? = null
    /**
     * This is set by the host before onCreateView runs. If it is still null then, the root view is
     * simply not passed to it.
     */
    var vp: ViewPagerForScrollView? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_business_verify_fragment
    }

    override fun initView(view: View) {
        // A host may assign bean and status before the view exists, so they are applied here once
        // the layout is inflated. Without a bean the fields keep their layout defaults.
        bean?.let {
            updateStatus(status,it)
        }
        requireView().findViewById<TextView>(R.id.tv_verify_next).click {
            // With no arguments bundle the click does nothing. Missing keys come back null from
            // getString, except shopProperty, which falls back to an empty string.
            arguments?.let{
                val shopId: String? = it.getString("shopId")
                val shopName: String? = it.getString("shopName")
                val realName = it.getString("realName")
                val shopProperty = it.getString("shopProperty") ?: ""

                val intent = Intent()
                // The shop type picks the flow. For example, "T" gives individual_single and "P"
                // gives small_v_single. Any other value, a null shopType or a null bean gives
                // company_single.
                var processType = when(bean?.shopType) {
                    "T"-> "individual_single"
                    "P" -> "small_v_single"
                    else -> "company_single"
                }
                intent.putExtra("process_type", processType)
                intent.putExtra("shopId",shopId)
                intent.putExtra("key_from_type","BusinessVerify")
                intent.putExtra("shopProperty",shopProperty)
                // The status code goes out as text, so after the user confirms in the in-review
                // dialog this sends "6", not "5".
                intent.putExtra("spotCheckStatus",status.toString())
                intent.putExtra("shopName",shopName)
                intent.putExtra("userReallyName",realName)
                // The activity is only started while the fragment is attached. Starting it for a
                // result routes the reply back to onActivityResult with START_AUTH_REQUEST.
                activity?.let {
                    intent.setClass(it, AgentCompanyAuthActivity::class.java)
                    startActivityForResult(intent,START_AUTH_REQUEST)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The inflated root view is handed to vp with index 1 right after the base class creates
        // it, before initView-driven updates run.
        return super.onCreateView(inflater, container, savedInstanceState)?.apply{
            vp?.setObjectForPosition(this, 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and RESULT_OK must match. A cancelled or failed auth flow leaves
        // the screen unchanged.
        if (requestCode == START_AUTH_REQUEST&&resultCode == RESULT_OK) {
            // Only a ChangeVerifyInfoActivity host is asked to call request(). Any other host
            // activity ignores the result.
            when (activity) {
                is ChangeVerifyInfoActivity -> (activity as ChangeVerifyInfoActivity).request()
            }

        }
    }

    /**
     * Stores the status and bean first, then redraws the whole card for that status. It can be
     * called again at any time, as the in-review dialog does to move to
     * COMPANY_IN_SHIMING_CLICKED. requireView throws if the view is not created yet, but status
     * and bean are assigned before that call.
     */
    fun updateStatus(status: Int, bean: QueryVerifyDetailInfoResponseBean) {
        this.status = status
        this.bean = bean
        // Returns early, after saving the fields, if the inflated layout lacks this error view.
        // This skips all view updates.
        if (requireView().findViewById<TextView>(R.id.tv_license_pic_error) == null) {
            return
        }
        requireView().findViewById<TextView>(R.id.tv_business_license_name).text =
            bean.busLicName
        requireView().findViewById<TextView>(R.id.tv_unified_code_name).text =
            bean.busLicNum
        requireView().findViewById<TextView>(R.id.tv_delegate_name).text =
            bean.shopPer

        requireView().findViewById<TextView>(R.id.tv_date_duration_name).text =
            bean.busLicValidationStart + " - " + bean.busLicValidation

        // Each branch sets the badge, the back icon and text, and the next button for one status.
        // A status matching no branch still gets the text fields and the settleAccountType section
        // below.
        if (status == COMPANY_SHIMING) {
            // Statuses other than failed clear every error line and restore the wide margins, so
            // remarks from an earlier failed render do not linger.
            hideAllError()
            updatePic(bean)
            requireView().findViewById<ImageView>(R.id.iv_verify_auth_status).setImageResource(R.drawable.is_auth2)
            requireView().findViewById<ImageView>(R.id.iv_verify_auth_status).show()
            requireView().findViewById<ImageView>(R.id.iv_auth_back_small).hide()
            requireView().findViewById<TextView>(R.id.tv_auth_back_small).hide()
            requireView().findViewById<TextView>(R.id.tv_verify_next).hide()
        } else if (status == COMPANY_SHIMING_NOT_FINISHED) {
            hideAllError()
            updatePic(bean)
            requireView().findViewById<ImageView>(R.id.iv_verify_auth_status).hide()
            requireView().findViewById<ImageView>(R.id.iv_auth_back_small).hide()
            requireView().findViewById<TextView>(R.id.tv_auth_back_small).hide()
            requireView().findViewById<TextView>(R.id.tv_verify_next).show()
            requireView().findViewById<TextView>(R.id.tv_verify_next).text = "未认证，立即完善"
        } else if (status == COMPANY_SHIMING_FAILED) {
            // Only the failed status reads the review remarks. updateErrorInfo shows or hides each
            // error line itself, so hideAllError is not called here.
            updateErrorInfo(bean)
            updatePic(bean)
            requireView().findViewById<ImageView>(R.id.iv_verify_auth_status)
                .setImageResource(R.drawable.auth_failed)
            requireView().findViewById<ImageView>(R.id.iv_verify_auth_status).show()
            requireView().findViewById<ImageView>(R.id.iv_auth_back_small).hide()
            requireView().findViewById<TextView>(R.id.tv_auth_back_small).hide()
            requireView().findViewById<TextView>(R.id.tv_verify_next).show()
            requireView().findViewById<TextView>(R.id.tv_verify_next).text = "重新认证"
        } else if (status == COMPANY_IN_SHIMING) {
            hideAllError()
            updatePic(bean)
            requireView().findViewById<ImageView>(R.id.iv_verify_auth_status).setImageResource(R.drawable.in_auth)
            requireView().findViewById<ImageView>(R.id.iv_verify_auth_status).show()
            requireView().findViewById<ImageView>(R.id.iv_auth_back_small).show()
            requireView().findViewById<TextView>(R.id.tv_auth_back_small).show()
            requireView().findViewById<TextView>(R.id.tv_verify_next).hide()
            // The icon and the text beside it open the same confirm dialog. These listeners are
            // set again on each in-review render, replacing the previous ones.
            requireView().findViewById<ImageView>(R.id.iv_auth_back_small).click {
                CommonDialog(
                    requireActivity(),
                    R.style.UenCommonDialog,
                    R.layout.hint_auth_back
                )
                    .handle { d, v ->
                        v.findViewById<TextView>(R.id.hint_cancel).click { d.dismiss() }
                        v.findViewById<TextView>(R.id.hint_confirm).click {
                            d.dismiss()
                            // Confirming only re-renders this fragment locally with status 6,
                            // which shows the next button. Nothing is sent until that button is
                            // tapped.
                            updateStatus(COMPANY_IN_SHIMING_CLICKED, bean)
                        }
                    }
                    .show()
            }
            // This is the same dialog as the icon's, attached to the text so both targets behave
            // alike.
            requireView().findViewById<TextView>(R.id.tv_auth_back_small).click {
                CommonDialog(
                    requireActivity(),
                    R.style.UenCommonDialog,
                    R.layout.hint_auth_back
                )
                    .handle { d, v ->
                        v.findViewById<TextView>(R.id.hint_cancel).click { d.dismiss() }
                        v.findViewById<TextView>(R.id.hint_confirm).click {
                            d.dismiss()
                            updateStatus(COMPANY_IN_SHIMING_CLICKED, bean)
                        }
                    }
                    .show()

            }
        } else if (status == COMPANY_IN_SHIMING_CLICKED) {
            // This is the state reached after confirming the in-review dialog. It looks like the
            // not-finished state but with a different button label.
            hideAllError()
            updatePic(bean)
            requireView().findViewById<ImageView>(R.id.iv_verify_auth_status).hide()
            requireView().findViewById<ImageView>(R.id.iv_auth_back_small).hide()
            requireView().findViewById<TextView>(R.id.tv_auth_back_small).hide()
            requireView().findViewById<TextView>(R.id.tv_verify_next).show()
            requireView().findViewById<TextView>(R.id.tv_verify_next).text = "重新提交"
        }
        // settleAccountType 为 "2" 时展示证件及授权书信息，隐藏经营者姓名
        if (bean.settleAccountType == "2") {
            // The shop person's name goes into the ID-name field here, because the delegate-name
            // row holding it elsewhere is hidden for this account type.
            requireView().findViewById<LinearLayout>(R.id.ll_private_no_legal_person).show()
            requireView().findViewById<LinearLayout>(R.id.ll_delegate_name_root_layout).hide()
            requireView().findViewById<RoundImageView>(R.id.iv_front_icon).showImage(bean.nonPerFrontOfIdCard)
            requireView().findViewById<RoundImageView>(R.id.iv_back_icon).showImage(bean.nonPerBackOfIdCard)
            requireView().findViewById<EditText>(R.id.et_id_name).setText(bean.shopPer)
            requireView().findViewById<EditText>(R.id.et_id_no).setText(bean.certNo)
            requireView().findViewById<RoundImageView>(R.id.iv_authorization_pic).showImage(bean.authorizationUrl)
            requireView().findViewById<RoundImageView>(R.id.iv_hand_authorization_pic).showImage(bean.handheldAuthorizationUrl)
        } else {
            // Other account types hide the ID and authorization block and show the delegate-name
            // row filled above.
            requireView().findViewById<LinearLayout>(R.id.ll_private_no_legal_person).hide()
            requireView().findViewById<LinearLayout>(R.id.ll_delegate_name_root_layout).show()
        }
    }

    /**
     * An empty or null license URL shows the placeholder image instead of the framed picture.
     * Exactly one of the two is visible afterwards.
     */
    private fun updatePic(bean: QueryVerifyDetailInfoResponseBean) {
        if (bean.busLicPicUrl.isNullOrEmpty()) {
            requireView().findViewById<RoundRelativeLayout>(R.id.pic_license_layout).hide()
            requireView().findViewById<ImageView>(R.id.pic_license_empty).show()
        } else {
            requireView().findViewById<ImageView>(R.id.iv_license)
                .showImage(bean.busLicPicUrl)
            requireView().findViewById<RoundRelativeLayout>(R.id.pic_license_layout).show()
            requireView().findViewById<ImageView>(R.id.pic_license_empty).hide()
        }
    }

    private fun showAllError() {
        requireView().findViewById<TextView>(R.id.tv_license_pic_error).show()
        (requireView().findViewById<RelativeLayout>(R.id.tv_business_license_layout).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            ScreenUtil.dp2px(13f)
        requireView().findViewById<TextView>(R.id.tv_business_license_error).show()
        (requireView().findViewById<View>(R.id.verify_line1).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            ScreenUtil.dp2px(7f)
        requireView().findViewById<TextView>(R.id.tv_unified_code_error).show()
        (requireView().findViewById<View>(R.id.verify_line2).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            ScreenUtil.dp2px(7f)
        requireView().findViewById<TextView>(R.id.tv_delegate_error).hide()
        (requireView().findViewById<View>(R.id.verify_line3).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            ScreenUtil.dp2px(15f)
    }

    /**
     * Resets every error view that updateErrorInfo can show, including the top, ID-name,
     * authorization and audit ones. It puts back the wide spacing: 31dp above the license layout
     * and 15dp above each divider line.
     */
    private fun hideAllError() {
        requireView().findViewById<TextView>(R.id.tv_business_verify_top_error).hide()
        requireView().findViewById<TextView>(R.id.tv_license_pic_error).hide()
        (requireView().findViewById<RelativeLayout>(R.id.tv_business_license_layout).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            ScreenUtil.dp2px(31f)
        // The margins are changed by mutating the existing layoutParams in place. requestLayout is
        // needed so the new margin is measured and drawn.
        requireView().findViewById<RelativeLayout>(R.id.tv_business_license_layout).requestLayout()
        requireView().findViewById<TextView>(R.id.tv_business_license_error).hide()
        (requireView().findViewById<View>(R.id.verify_line1).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            ScreenUtil.dp2px(15f)
        requireView().findViewById<View>(R.id.verify_line1).requestLayout()
        requireView().findViewById<TextView>(R.id.tv_unified_code_error).hide()
        (requireView().findViewById<View>(R.id.verify_line2).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            ScreenUtil.dp2px(15f)
        requireView().findViewById<View>(R.id.verify_line2).requestLayout()
        requireView().findViewById<TextView>(R.id.tv_delegate_error).hide()
        requireView().findViewById<TextView>(R.id.tv_id_name_error).hide()
        (requireView().findViewById<View>(R.id.verify_line3).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            ScreenUtil.dp2px(15f)
        requireView().findViewById<View>(R.id.verify_line3).requestLayout()
        requireView().findViewById<TextView>(R.id.tv_date_duration_error).hide()
        (requireView().findViewById<View>(R.id.verify_line4).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
            ScreenUtil.dp2px(15f)
        requireView().findViewById<View>(R.id.verify_line4).requestLayout()
        requireView().findViewById<TextView>(R.id.tv_power_attorney_err).hide()
        requireView().findViewById<LinearLayout>(R.id.ll_audit_remark_err).hide()
    }

    /**
     * Turns the review remark, a JSON object in spotCheckRemark, into per-field error lines. Each
     * present message is shown and the margin beside it is narrowed. Each absent message is hidden
     * and its wide margin restored.
     */
    private fun updateErrorInfo(
        bean: QueryVerifyDetailInfoResponseBean,
    ) {
        // A null or empty remark means nothing to show, so all errors are cleared, the same as the
        // non-failed statuses.
        if (bean.spotCheckRemark.isNullOrEmpty()) {
            hideAllError()
            return
        }
        var jObject: JSONObject? = null
        // Malformed JSON is only logged. jObject then stays null, every remark below becomes null,
        // and every branch takes its hide path.
        try {
            jObject = JSONObject(bean.spotCheckRemark)
        } catch (e: Exception) {
            KLog.e("商户详情", "数据解析失败${bean.spotCheckRemark}")
        }
        // optString returns an empty string for a missing key, so absent keys and empty values are
        // treated alike by the isNullOrEmpty checks.
        val entryRemark = jObject?.optString("entryRemark")
        var busLicPicRemark = jObject?.optString("busLicPicRemark")
        var busLicNameRemark = jObject?.optString("busLicNameRemark")
        var busLicNoRemark = jObject?.optString("busLicNoRemark")
        var busLicDate = jObject?.optString("busLicDate")
        // 授权书错误
        var powerAttorneyErr = jObject?.optString("authorizationPicRemark")
        var auditRemark = jObject?.optString("newEntryRemark")
        // 经营者姓名错误
        var delegateError = jObject?.optString("busLicPersonRemark")
        // An overall remark replaces the per-field ones. For example, with entryRemark "x" and
        // busLicNoRemark "y", only "x" is shown at the top and the code-number error stays hidden.
        if (!entryRemark.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_business_verify_top_error).show()
            requireView().findViewById<TextView>(R.id.tv_business_verify_top_error).text =
                entryRemark
            // 有整体错误时不再单独显示各项错误（审核备注除外）
            busLicPicRemark = ""
            busLicNameRemark = ""
            busLicNoRemark = ""
            busLicDate = ""
            delegateError = ""
            powerAttorneyErr = ""
        } else {
            requireView().findViewById<TextView>(R.id.tv_business_verify_top_error).hide()
        }
        // A license-picture error pulls the license layout up from 31dp to 13dp to make room for
        // the message.
        if (busLicPicRemark.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_license_pic_error).hide()
            (requireView().findViewById<RelativeLayout>(R.id.tv_business_license_layout).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtil.dp2px(31f)
            requireView().findViewById<RelativeLayout>(R.id.tv_business_license_layout).requestLayout()
        } else {
            requireView().findViewById<TextView>(R.id.tv_license_pic_error).show()
            requireView().findViewById<TextView>(R.id.tv_license_pic_error).text =
                busLicPicRemark
            (requireView().findViewById<RelativeLayout>(R.id.tv_business_license_layout).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtil.dp2px(13f)
            requireView().findViewById<RelativeLayout>(R.id.tv_business_license_layout).requestLayout()
        }
        // Each field error below narrows the divider above the next row from 15dp to 7dp. Each
        // missing error restores 15dp. requestLayout follows each change so it takes effect.
        if (busLicNameRemark.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_business_license_error).hide()
            (requireView().findViewById<View>(R.id.verify_line1).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtil.dp2px(15f)
            requireView().findViewById<View>(R.id.verify_line1).requestLayout()
        } else {
            requireView().findViewById<TextView>(R.id.tv_business_license_error).show()
            requireView().findViewById<TextView>(R.id.tv_business_license_error).text =
                busLicNameRemark
            (requireView().findViewById<View>(R.id.verify_line1).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtil.dp2px(7f)
            requireView().findViewById<View>(R.id.verify_line1).requestLayout()
        }
        if (busLicNoRemark.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_unified_code_error).hide()
            (requireView().findViewById<View>(R.id.verify_line2).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtil.dp2px(15f)
            requireView().findViewById<View>(R.id.verify_line2).requestLayout()
        } else {
            requireView().findViewById<TextView>(R.id.tv_unified_code_error).show()
            requireView().findViewById<TextView>(R.id.tv_unified_code_error).text =
                busLicNoRemark
            (requireView().findViewById<View>(R.id.verify_line2).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtil.dp2px(7f)
            requireView().findViewById<View>(R.id.verify_line2).requestLayout()
        }
        // With no operator-name error, both places it could appear are hidden and the divider
        // spacing is reset.
        if (delegateError.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_delegate_error).hide()
            (requireView().findViewById<View>(R.id.verify_line3).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtil.dp2px(15f)
            requireView().findViewById<View>(R.id.verify_line3).requestLayout()
            requireView().findViewById<TextView>(R.id.tv_id_name_error).hide()
        } else {
            // settleAccountType 为 "2" 时错误显示在证件姓名处
            if (bean.settleAccountType == "2") {
                requireView().findViewById<TextView>(R.id.tv_id_name_error).show()
                requireView().findViewById<TextView>(R.id.tv_id_name_error).text =
                    delegateError
            } else {
                requireView().findViewById<TextView>(R.id.tv_delegate_error).show()
                requireView().findViewById<TextView>(R.id.tv_delegate_error).text =
                    delegateError
                (requireView().findViewById<View>(R.id.verify_line3).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                    ScreenUtil.dp2px(7f)
                requireView().findViewById<View>(R.id.verify_line3).requestLayout()
            }
        }
        if (busLicDate.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_date_duration_error).hide()
            (requireView().findViewById<View>(R.id.verify_line4).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtil.dp2px(15f)
            requireView().findViewById<View>(R.id.verify_line4).requestLayout()
        } else {
            requireView().findViewById<TextView>(R.id.tv_date_duration_error).show()
            requireView().findViewById<TextView>(R.id.tv_date_duration_error).text =
                busLicDate
            (requireView().findViewById<View>(R.id.verify_line4).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                ScreenUtil.dp2px(7f)
            requireView().findViewById<View>(R.id.verify_line4).requestLayout()
        }
        // 授权书错误原因
        if (powerAttorneyErr.isNullOrBlank()) {
            requireView().findViewById<TextView>(R.id.tv_power_attorney_err).hide()
        } else {
            requireView().findViewById<TextView>(R.id.tv_power_attorney_err).show()
            requireView().findViewById<TextView>(R.id.tv_power_attorney_err).text = powerAttorneyErr
        }
        // 审核错误原因
        if (auditRemark.isNullOrBlank()) {
            requireView().findViewById<LinearLayout>(R.id.ll_audit_remark_err).hide()
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_audit_remark_err).show()
            requireView().findViewById<TextView>(R.id.tv_audit_remark_err).text = auditRemark
        }
    }

    /**
     * Status codes compared in updateStatus, and the request code matched in onActivityResult.
     */
    companion object {
        // 商户实名
        const val COMPANY_SHIMING = 2
        // 商户实名未完成
        const val COMPANY_SHIMING_NOT_FINISHED = 3
        // 商户实名失败
        const val COMPANY_SHIMING_FAILED = 4
        // 商户实名中
        const val COMPANY_IN_SHIMING = 5
        //审核中点击
        const val COMPANY_IN_SHIMING_CLICKED = 6
        /**
         * The request code used to start AgentCompanyAuthActivity. onActivityResult acts only when
         * it comes back with RESULT_OK.
         */
        const val START_AUTH_REQUEST = 14
    }
}
