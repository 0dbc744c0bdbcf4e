package com.xs.wfm.ui.agent.company

import com.tencent.map.geolocation.TencentLocationListener
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.SmallVRequest
import kotlinx.android.synthetic.main.activity_agent_company_auth.*
import pub.devrel.easypermissions.EasyPermissions

// Fills the company authentication screen and its view model from a fetched
// record, toggling the license sections by settlement type and the beneficiary
// section by auth type.
class AgentCompanyAuthActivity : UenLoadingActivity(), EasyPermissions.PermissionCallbacks,
    TencentLocationListener {
    lateinit var authViewModel: AgentCompanyAuthViewModel

    private var authType: String? = null
    private var showBeneficiary: Boolean = false // 是否显示受益人
    /**
     * Starts true and is cleared only when a beneficiary record is loaded.
     */
    private var isFinalBeneficiary = true // 是否最终受益人

    private fun updateData(value: SmallVRequest?) {
        // These sections are only ever shown here, never hidden. A blank URL leaves them as they
        // were.
        if (!value?.busLicPicUrl.isNullOrBlank()) {
            ll_business_license_contents.show()
            tv_retransmission_license.show()
        }
        iv_business_license.showImage(value?.busLicPicUrl)
        et_business_license_name.setText(value?.busLicName)
        et_social_credit_code.setText(value?.busLicNum)
        // A null date appears as the text "null", e.g. "null - null" when the record is missing.
        tv_business_term.text = "${value?.busLicValidationStart} - ${value?.busLicValidation}"
        authViewModel.licenseUrl.value = value?.busLicPicUrl
        authViewModel.licenseName.value = value?.busLicName
        authViewModel.licenseNo.value = value?.busLicNum
        authViewModel.licenseValidationStart.value = value?.busLicValidationStart
        authViewModel.licenseValidationEnd.value = value?.busLicValidation
        authViewModel.settleAccountType.value = value?.settleAccountType
        // Codes outside "1".."3", or null, give an empty label.
        tv_settlement_account_type.text = when (authViewModel.settleAccountType.value) {
            "1" -> "对私法人"
            "2" -> "对私非法人"
            "3" -> "对公账户"
            else -> ""
        }
        // Only type "2" fills the non-legal-person ID and authorization fields. Every other type,
        // null included, shows the license person instead.
        when (authViewModel.settleAccountType.value) {
            "2" -> {
                authViewModel.nonPerFrontOfIdCard.value = value?.nonPerFrontOfIdCard
                authViewModel.shopPer.value = value?.shopPer
                authViewModel.certNo.value = value?.certNo
                authViewModel.certNoAddress.value = value?.certNoAddress
                authViewModel.nonPerBackOfIdCard.value = value?.nonPerBackOfIdCard
                authViewModel.certNoValidationStart.value = value?.certNoValidationStart
                authViewModel.certNoValidation.value = value?.certNoValidation
                authViewModel.authorizationUrl.value = value?.authorizationUrl
                authViewModel.handheldAuthorizationUrl.value = value?.handheldAuthorizationUrl
                ll_private_no_legal_person.show()
                ll_business_license_person.hide()
                // Each image is shown only when its URL is non-null. The upload label then changes
                // to "re-upload".
                value?.run {
                    nonPerFrontOfIdCard?.let {
                        iv_front_icon.showImage(it)
                        tv_front_upload.text = "重新上传"
                        tv_front.hide()
                    }
                }
                et_id_name.setText(value?.shopPer)
                et_id_no.setText(value?.certNo)
                value?.run {
                    nonPerBackOfIdCard?.let {
                        iv_back_icon.showImage(it)
                        tv_back_upload.text = "重新上传"
                        tv_back.hide()
                    }
                }
                value?.run {
                    authorizationUrl?.let {
                        iv_authorization_pic.showImage(it)
                        tv_retransmission_authorization.show()
                    }
                }
                value?.run {
                    handheldAuthorizationUrl?.let {
                        iv_hand_authorization_pic.showImage(it)
                        tv_retransmission_hand_authorization.show()
                    }
                }
            }
            else -> {
                ll_business_license_person.show()
                authViewModel.licensePerson.value = value?.shopPer
                et_business_license_person.setText(value?.shopPer)
            }
        }
        when {
            (authType == "company_single") || (authType == "company_all") || value?.shopProperty == "E" -> {
                showBeneficiary = true
                final_beneficiary_layout.show()
                // A null ratio defaults to "100", so a single beneficiary holds all equity.
                etShareRate.setText(value?.equityRatio ?: "100")
                // Beneficiary details are copied only when both ID card sides are non-blank. A
                // filled record then selects "no" for final beneficiary, so the person shown is
                // someone other than the applicant. Otherwise the radio buttons and
                // isFinalBeneficiary keep their current state.
                if (!(value?.beneficiaryIdCardPath.isNullOrBlank()) && !(value?.beneficiaryIdCardReversePath.isNullOrBlank())) {
                    authViewModel.beneficiaryIdCardPath.value = value?.beneficiaryIdCardPath
                    authViewModel.beneficiaryIdCardReversePath.value =
                        value?.beneficiaryIdCardReversePath
                    authViewModel.beneficiaryName.value = value?.beneficiaryName
                    authViewModel.beneficiaryIdCard.value = value?.beneficiaryIdCard
                    authViewModel.beneficiaryIdCardStartTime.value =
                        value?.beneficiaryIdCardStartTime
                    authViewModel.beneficiaryIdCardEndTime.value = value?.beneficiaryIdCardEndTime
                    authViewModel.beneficiaryIdCardAddress.value = value?.beneficiaryIdCardAddress
                    authViewModel.beneficiaryPhone.value = value?.beneficiaryPhone
                    authViewModel.equityRatio.value = value?.equityRatio
                    rb_yes.isChecked = false
                    rb_no.isChecked = true
                    isFinalBeneficiary = false
                    final_iv_front_auth.showImage(value?.beneficiaryIdCardPath)
                    final_iv_back_auth.showImage(value?.beneficiaryIdCardReversePath)
                    final_tv_front_upload.text = "重新上传"
                    final_tv_back_upload.text = "重新上传"
                    final_et_id_name.text = value?.beneficiaryName
                    final_et_id_no.text = value?.beneficiaryIdCard
                    final_tv_id_start_time.text = "${value?.beneficiaryIdCardStartTime}-${value?.beneficiaryIdCardEndTime}"
                    final_et_id_address.text = value?.beneficiaryIdCardAddress
                    // toString() on a null phone sets the text "null".
                    final_et_phone.setText(value?.beneficiaryPhone.toString())
                }
            }
        }
    }

}
