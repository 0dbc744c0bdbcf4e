package com.xs.wfm.ui.agent.company

import android.Manifest
import android.os.Looper
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.kproduce.roundcorners.RoundImageView
import com.tencent.map.geolocation.TencentLocationListener
import com.talnevel.camera.CameraResult
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop
import com.xs.template.ext.show
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.utils.KLog
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.ui.LocationTencentManager
import com.xs.wfm.ui.region.RegionSelectModel
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class AgentCompanyAuthActivity : UenLoadingActivity(), EasyPermissions.PermissionCallbacks,
    TencentLocationListener {

    companion object {
        private const val RC_LOCATION_PERM = 1112
    }

    private lateinit var authViewModel: AgentCompanyAuthViewModel

    private var shopId: String? = null

    /**
     * 获取定位
     */
    @AfterPermissionGranted(RC_LOCATION_PERM)
    private fun getLocation() {
        val perms = Manifest.permission.ACCESS_FINE_LOCATION
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            val locationTencentManager = LocationTencentManager.getInstance()
            // Results come to this activity's TencentLocationListener callbacks on the main
            // looper.
            locationTencentManager.requestSingleFreshLocation(null, this, Looper.getMainLooper())
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(
                this, getString(R.string.rationale_location),
                RC_LOCATION_PERM, perms
            )
        }
    }

    /**
     * 选择营业执照范围选择
     */
    private fun selectBusinessAreaRegionDialog() {
        val selectAddressPop = SelectAddressPop()
        selectAddressPop.addressModel = RegionSelectModel()
        // The saved region is restored only when province, city and county are all set. A missing
        // county opens the picker with nothing preset; town is optional.
        if (authViewModel.licenseProvince.value != null && authViewModel.licenseCity.value != null) {
            if (authViewModel.licenseCountry.value != null) {
                if (authViewModel.licenseTown.value == null) {
                    selectAddressPop.setAddress(
                        authViewModel.licenseProvince.value,
                        authViewModel.licenseCity.value,
                        authViewModel.licenseCountry.value
                    )
                } else {
                    selectAddressPop.setAddress(
                        authViewModel.licenseProvince.value,
                        authViewModel.licenseCity.value,
                        authViewModel.licenseCountry.value,
                        authViewModel.licenseTown.value
                    )
                }

            }
        }
        selectAddressPop.setTown(false)
        selectAddressPop.show(supportFragmentManager, "region")

        selectAddressPop.setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
            override fun onSelected(
                province: Address?,
                city: Address?,
                country: Address?,
                town: Address?
            ) {
                // Every pick overwrites all four levels, so a level left out of the new pick is
                // cleared rather than kept.
                authViewModel.licenseProvince.value = province
                authViewModel.licenseCity.value = city
                authViewModel.licenseCountry.value = country
                authViewModel.licenseTown.value = town

                // The pick is copied into smallAuthViewModel too, so both models hold the same
                // business region.
                smallAuthViewModel.businessProvince.value = authViewModel.licenseProvince.value
                smallAuthViewModel.businessCity.value = authViewModel.licenseCity.value
                smallAuthViewModel.businessCountry.value = authViewModel.licenseCountry.value
                smallAuthViewModel.businessTown.value = authViewModel.licenseTown.value

                // The label joins names with no separator and skips null county and town, e.g.
                // province "A", city "B", no county gives "AB".
                val address: String
                if (town == null) {
                    address = if (country == null) {
                        "${province?.name}${city?.name}"
                    } else {
                        "${province?.name}${city?.name}${country.name}"
                    }
                } else {
                    address =
                        "${province?.name}${city?.name}${country?.name}${town.name}"
                }
                findViewById<TextView>(R.id.tv_license_area).text = address
            }
        })
    }

    /**
     * 显示经营类型选择
     */
    fun showMccPicker() {
        val pvOptions = OptionsPickerBuilder(
            this,
            OnOptionsSelectListener { options1, options2, options3, v ->
                val mcc = authViewModel.mccList3[options1][options2][options3]
                //返回的分别是三个级别的选中位置
                KLog.d(TAG, mcc)
                // 保存mcc信息
                authViewModel.mccCode.value = authViewModel.getMccCode(mcc)
                authViewModel.mccName.value = mcc
                findViewById<TextView>(R.id.tv_business_type).text = mcc
                // Button state is re-evaluated after mccCode and mccName change.
                refreshBtn()
            }
        )
            .setTitleText("选择经营类型")
            .setTitleColor(takeColor(this, R.color.c242424))
            .setTitleSize(17)
            .setSubmitText("确定")
            .setSubmitColor(takeColor(this, R.color.cAgreeButton))
            .setCancelText("取消")
            .setCancelColor(takeColor(this, R.color.c464646))
            .setSubCalSize(14)
            .setContentTextSize(14)
            .isAlphaGradient(true)
            .build<String>()
        pvOptions.setPicker(
            authViewModel.mccList1,
            authViewModel.mccList2,
            authViewModel.mccList3
        )
        pvOptions.show()
    }

    /**
     * 营业执照上传识别
     */
    private fun bankCardRecognition() {
        // Sends the last captured image from CameraResult as type "4". shopId may still be null
        // here.
        authViewModel.licenseRecognition(
            IdentityBean("4", CameraResult.base64, shopId)
        ) { response ->
            if (response?.busLicPicUrl.isNullOrBlank()) {
                showToast("识别失败", CustomToast.INFO)
                return@licenseRecognition
            }

            showToast("上传成功", CustomToast.SUCCESS)
            // response is non-null here, because a null response makes the blank check above true
            // and returns.
            authViewModel.licenseNo.value = response!!.busLicNum
            authViewModel.licenseAddress.value = response.operationAddrInfo
            authViewModel.licenseName.value = response.busLicName
            authViewModel.licenseUrl.value = response.busLicPicUrl
            authViewModel.licensePerson.value = response.shopPer

            // Both dates must be present. If either is blank, both are cleared so a half range is
            // never kept.
            if (response.busLicValidationStart.isNullOrBlank() || response.busLicValidation.isNullOrBlank()) {
                authViewModel.licenseValidationStart.value = null
                authViewModel.licenseValidationEnd.value = null
                findViewById<TextView>(R.id.tv_business_term).text = ""
            } else {
                authViewModel.licenseValidationStart.value = response.busLicValidationStart
                authViewModel.licenseValidationEnd.value = response.busLicValidation
                findViewById<TextView>(R.id.tv_business_term).text =
                    "${response.busLicValidationStart} - ${response.busLicValidation}"
            }

            findViewById<TextView>(R.id.tv_retransmission_license).show()
            // The preview shows the local capture, not the returned busLicPicUrl.
            findViewById<RoundImageView>(R.id.iv_business_license).setImageBitmap(CameraResult.bitmap)
            findViewById<LinearLayout>(R.id.ll_business_license_contents).show()
            findViewById<EditText>(R.id.et_business_license_name).setText(response.busLicName)
            findViewById<EditText>(R.id.et_social_credit_code).setText(response.busLicNum)
            findViewById<EditText>(R.id.et_business_license_person).setText(response.shopPer)
            refreshBtn()
        }
    }

}
