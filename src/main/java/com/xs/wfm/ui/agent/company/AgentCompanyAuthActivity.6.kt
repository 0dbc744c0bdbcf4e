package com.xs.wfm.ui.agent.company

import android.Manifest
import android.app.Activity
import android.net.Uri
import com.tencent.map.geolocation.TencentLocationListener
import com.xs.template.ext.showToast
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.DataCacheManager
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.CompanyLicenseRequest
import com.xs.wfm.bean.Record
import com.xs.wfm.widget.BottomDialog
import com.xs.wfm.widget.CommonDialog
import kotlinx.android.synthetic.main.activity_business_certification.*
import org.jetbrains.anko.startActivity
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class AgentCompanyAuthActivity : UenLoadingActivity(), EasyPermissions.PermissionCallbacks, TencentLocationListener {

    var authType: String? = null
    lateinit var authViewModel: AgentCompanyAuthViewModel
    private var record: Record? = null
    private var shopId: String? = null
    private var shopProperty: String? = null
    private var spotCheckStatus: String? = null
    private var uploadType = ""
    private var addressTem: String? = ""
    private var isFinalBeneficiary = true

    fun companyRequest(licAuthStatus: String?) {
        val request = CompanyLicenseRequest()
        request.payerProvince = XsConstant.AppConfig.mLocation.province
        request.payerCity = XsConstant.AppConfig.mLocation.city
        request.payerDistrict = XsConstant.AppConfig.mLocation.county
        request.payerAddress = XsConstant.AppConfig.mLocation.address
        // Location comes from the shared app config at submit time, not when the screen opened.
        // Double.toString gives values like "30.5".
        request.latitude = XsConstant.AppConfig.mLocation.latitude.toString()//纬度
        request.longitude = XsConstant.AppConfig.mLocation.longitude.toString()//经度

        request.shopId = shopId
        request.shopProperty = shopProperty

        request.shopName = tv_shop_name.text.trim().toString()
        request.equityRatio = etShareRate.text.trim().toString()
        request.busLicName = authViewModel.licenseName.value
        request.busLicNum = authViewModel.licenseNo.value
        request.busLicPicUrl = authViewModel.licenseUrl.value
        request.mccCode = authViewModel.mccCode.value
        request.busLicValidationStart = authViewModel.licenseValidationStart.value
        request.busLicValidation = authViewModel.licenseValidationEnd.value
        request.licAuthStatus = licAuthStatus
        // Copies the submitted coordinates into record so the record and the request carry the
        // same strings. This is skipped when record is null.
        record?.latitude = request.latitude
        record?.longitude = request.longitude
        request.record = record
        // addressTem starts as "", not null, so record's addrDetail is used only after addressTem
        // has been set to null.
        request.operationAddrInfo = addressTem ?: record?.addrDetail
        request.operationAddrProvince = authViewModel.licenseProvince.value?.code
        request.operationAddrCity = authViewModel.licenseCity.value?.code
        request.operationAddrRegion = authViewModel.licenseCountry.value?.code

        request.settleAccountType = authViewModel.settleAccountType.value
        // Settle type "2" takes its person, ID card and authorization images from separate fields.
        // Every other type uses the person named on the license.
        if (authViewModel.settleAccountType.value == "2") {
            request.shopPer = authViewModel.shopPer.value
            request.certNo = authViewModel.certNo.value
            request.nonPerFrontOfIdCard = authViewModel.nonPerFrontOfIdCard.value
            request.nonPerBackOfIdCard = authViewModel.nonPerBackOfIdCard.value
            request.certNoValidationStart = authViewModel.certNoValidationStart.value
            request.certNoValidation = authViewModel.certNoValidation.value
            request.certNoAddress = authViewModel.certNoAddress.value
            request.authorizationUrl = authViewModel.authorizationUrl.value
            request.handheldAuthorizationUrl = authViewModel.handheldAuthorizationUrl.value
        } else {
            request.shopPer = authViewModel.licensePerson.value
        }
        //集团和单小v 和企业才可以传实际受益人
        //实际受益人是否为选择我本人
        if (authType != "company_single"
            && authType != "company_all" && shopProperty != "E" || isFinalBeneficiary) {
            // Kotlin reads this condition as (not company_single, not company_all and shopProperty
            // not "E") OR isFinalBeneficiary. So beneficiary fields are sent only for those two
            // types or shop property "E", and only when the owner is not the beneficiary.
            // Otherwise they are cleared.
            request.beneficiaryIdCardPath = null
            request.beneficiaryIdCardReversePath = null
            request.beneficiaryName = null
            request.beneficiaryIdCard = null
            request.beneficiaryIdCardStartTime = null
            request.beneficiaryIdCardEndTime = null
            request.beneficiaryIdCardAddress = null
            request.beneficiaryPhone = null
        } else {
            request.beneficiaryIdCardPath = authViewModel.beneficiaryIdCardPath.value
            request.beneficiaryIdCardReversePath = authViewModel.beneficiaryIdCardReversePath.value
            request.beneficiaryName = authViewModel.beneficiaryName.value
            request.beneficiaryIdCard = authViewModel.beneficiaryIdCard.value
            request.beneficiaryIdCardStartTime = authViewModel.beneficiaryIdCardStartTime.value
            request.beneficiaryIdCardEndTime = authViewModel.beneficiaryIdCardEndTime.value
            request.beneficiaryIdCardAddress = authViewModel.beneficiaryIdCardAddress.value
            request.beneficiaryPhone = final_et_phone.takeTextWithOutSpace()
        }


        authViewModel.companyLicenseSubmit(request, btn_next_step, final = {
            if (it?.applyStatus == "1") {
                spotCheckStatus = "防止销毁缓存数据"
                //只有成功提交才销毁缓存数据
                if ( DataCacheManager.get("buss_license_$shopId") != null) {
                    DataCacheManager.remove("buss_license_$shopId")
                }


                //个体营业执照到门店入口
                if (authType == "individual_all"
                    || authType == "company_all"
                ) {
                    // Only the "_all" flows continue to store info, passing on the settle type
                    // that was actually submitted.
                    startActivity<AgentCompanyStoresInfoActivity>("process_type" to authType,
                        "shopId" to shopId,
                        "shopProperty" to shopProperty,
                        "settleAccountType" to request.settleAccountType,
                        )
                }
                // RESULT_OK is set on every successful submit, including when the next screen is
                // opened.
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showToast(it?.applyResult)
            }

        }, failed = {
            if (it?.code == "1057") {
                hintDialog(it.content)
            }else{
                showToast(it?.content, CustomToast.INFO)
            }

        })
    }

    private fun hintDialog(msg:String?){

        val dialog = CommonDialog(this, R.style.UenCommonDialog, R.layout.dialog_common_basic)
        dialog.handle(hintDialogHandler(this, msg)).show()
    }

    //拍照回调
    fun callbackForTakePicture(uri: Uri) {
        uploadPictures(uri) {
            // Runs after the upload finishes. An unknown uploadType does nothing.
            when (uploadType) {
                "business_license" -> bankCardRecognition()
                "identity_card" -> uploadIDCardPic()
                //手持授权书
                "hand_power_attorney" -> uploadHandAuthorizationPic()
                "power_attorney" -> uploadAuthorizationPic()
                else -> {
                }
            }
        }
    }

    /**
     * This request code must match the one passed at the permission request below, so
     * EasyPermissions calls this method again once both permissions are granted.
     */
    @AfterPermissionGranted(1111)
    private fun showPicChoose() {
        val perms: Array<String> =
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Both camera and storage are needed before any picture picker is shown.
        if (EasyPermissions.hasPermissions(this, *perms)) {
            when (uploadType) {
                "business_license" -> BottomDialog(
                    this,
                    R.layout.dialog_business_auth_tips
                ).handle(
                    picChooseHandler1(this)
                ).show()
                "identity_card" -> BottomDialog(
                    this,
                    R.layout.dialog_auth_tips
                ).handle(
                    picChooseHandler2(this)
                ).show()
                "hand_power_attorney" -> {
                    // Both authorization options share one layout and differ only in their
                    // handler.
                    BottomDialog(this, R.layout.dialog_authorization_template)
                        .handle(picChooseHandler4(this)).show()
                }
                "power_attorney" -> {
                    BottomDialog(this, R.layout.dialog_authorization_template)
                        .handle(picChooseHandler3(this)).show()
                }
                else -> {

                }
            }
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_camera_storage),
                1111, *perms
            )
        }
    }

}
