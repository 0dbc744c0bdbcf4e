package com.xs.wfm.ui.agent.company

import android.Manifest
import android.os.Environment
import android.os.Looper
import android.util.Log
import android.widget.TextView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.contrarywind.interfaces.IPickerViewData
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.utils.KLog
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.DataCacheManager
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.base.XsConstant.AppConfig
import com.xs.wfm.bean.SmallVRequest
import com.xs.wfm.ui.LocationTencentManager
import com.xs.wfm.ui.agent.small.map.UenChooseAddressActivityTencent
import com.xs.wfm.util.PicUtil
import com.xs.wfm.util.UenUtils
import java.io.File

import kotlinx.android.synthetic.main.activity_agent_auth_company.*

import org.jetbrains.anko.startActivityForResult

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class AgentCompanyAuthActivity : UenLoadingActivity(), EasyPermissions.PermissionCallbacks,TencentLocationListener {

    companion object

    private var pvCustomOptions: OptionsPickerView<SettlementTypeBean>? = null

    private var selectOptions = 0

    private val options1Items: ArrayList<SettlementTypeBean> = ArrayList() // 结算账户类型

    private lateinit var authViewModel: AgentCompanyAuthViewModel

    override fun bindLayout(): Int = R.layout.activity_agent_auth_company

    /**刷新按钮状态**/
    private fun refreshBtn() {

    }

    /**
     * 结算账户类型
     */
    private fun initCustomOptionPicker() {
        pvCustomOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
                KLog.d(TAG, "OptionsPickerBuilder options1 = $options1")
                //返回的分别是三个级别的选中位置
                tv_settlement_account_type.text = options1Items[options1].pickerViewText
                authViewModel.settleAccountType.value = options1Items[options1].nameType
                // Remembered so that the next call, which builds a new picker, opens on the last
                // chosen row.
                selectOptions = options1
                // nameType "2" is the private account without a legal representative. It swaps
                // which detail section is visible, and toBack checks the same code to choose which
                // fields to send.
                if(options1Items[options1].nameType == "2"){
                    //选择的是“对私无法人代表”
                    ll_private_no_legal_person.show()
                    ll_business_license_person.hide()
                }else{
                    ll_private_no_legal_person.hide()
                    ll_business_license_person.show()
                }
                refreshBtn()
            })
            .setLayoutRes(R.layout.pickerview_custom_options) { v ->
                val tvSubmit: TextView = v.findViewById(R.id.tv_finish)
                val tvCancel: TextView = v.findViewById(R.id.tv_cancel)
                tvSubmit.setOnClickListener {
                    // returnData fires the OnOptionsSelectListener above, so only the finish
                    // button changes the selection. Cancel closes the picker without touching the
                    // chosen type.
                    pvCustomOptions?.returnData()
                    pvCustomOptions?.dismiss()
                }
                tvCancel.setOnClickListener {
                    pvCustomOptions?.dismiss()
                }
            }
            .setSelectOptions(selectOptions)
            .setItemVisibleCount(5)
            .setTextColorOut(takeColor(R.color.c999999))
            .setTextColorCenter(takeColor(R.color.c404040))
            .setLineSpacingMultiplier(2.0f)
            .isAlphaGradient(true)
            .setOutSideCancelable(false)
            .build()
        // Rows map one-to-one to options1Items, so the callback's options1 indexes this list
        // directly.
        pvCustomOptions?.setPicker(options1Items)
        pvCustomOptions?.show()
    }


    private var downLoadId: Long = 0


    /**
     * 下载授权模板
     */
    @AfterPermissionGranted(1113)
    private fun downloadAuthorizationTemplate() {
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            val dirPath: String = Environment.getExternalStorageDirectory().path.toString() + "/XsDownload/" + "authorization_template.pdf"
            val deleteFile = File(dirPath)
            // Any earlier copy at the same path is removed before the same file name is downloaded
            // again.
            PicUtil.DeleteFile(deleteFile)
            // -1 means there is no task to cancel. Otherwise the previous download task is cleared
            // before the new id replaces it.
            if (downLoadId != -1L) {
                UenUtils.clearCurrentTask(this, downLoadId)
            }
            downLoadId =
                UenUtils.downloadFile(
                    this,
                    authViewModel.authorizationTmpUrl.value.toString(),
                    "authorization_template.pdf"
                )
        } else {
            EasyPermissions.requestPermissions(
                this, getString(R.string.rationale_write_storage), 1113, *perms
            )
        }
    }

    override fun onLocationChanged(tencentLocation: TencentLocation?, error: Int, reason: String?) {
        AppConfig.mLocation.setLocationData(tencentLocation)

        // companyRequest runs only when the stored location reports success. Otherwise the user is
        // asked to try again.
        if (AppConfig.mLocation.isLocation) {
            companyRequest()
        }else{
            showToast("获取位置信息失败，请重新获取", CustomToast.ERROR)
        }

        Log.e(TAG, "error = $error  ,reason = $reason ")
    }

    override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {

    }

    /**获取当前位置**/
    private var cityTem: String? = null
    private var latTem: Double? = 0.0
    private var lontTem: Double? = 0.0
    private var addressTem = ""
    private var nameKeyTem = ""

    //定位匹配
    @AfterPermissionGranted(1112)
    fun goToLocation() {
        // Privacy consent is set before the location manager is obtained or used.
        TencentMapInitializer.setAgreePrivacy(true)
        val perms = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE
        )
        if (EasyPermissions.hasPermissions(
                this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE
            )
        ) {
            showLoading()
            val request: TencentLocationRequest = TencentLocationRequest.create()
                .setInterval(5000)
                .setAllowGPS(true)
                .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
            val locationTencentManager: TencentLocationManager = LocationTencentManager.getInstance()
            // Coordinates come back in GCJ-02, so the latitude and longitude passed on are in that
            // system.
            locationTencentManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)
            // This asks for one fresh fix and delivers it on the main looper, so the UI calls
            // inside the listener are allowed.
            locationTencentManager.requestSingleFreshLocation(request, object : TencentLocationListener {

                override fun onLocationChanged(p0: TencentLocation?, p1: Int, p2: String?) {
                    AppConfig.mLocation.setLocationData(p0)
                    // Loading is closed whether or not the activity is still alive.
                    closeLoading()
                    // The fix can arrive after the activity has started finishing, so no new
                    // screen is opened then.
                    if (!isFinishing && !isDestroyed) {
                        cityTem = AppConfig.mLocation.city
                        latTem = AppConfig.mLocation.latitude
                        lontTem = AppConfig.mLocation.longitude
                        // The result comes back under request code 257.
                        startActivityForResult<UenChooseAddressActivityTencent>(
                            257,
                            XsConstant.AddressEntity.CITY to cityTem,
                            XsConstant.AddressEntity.LATITUDE to latTem,
                            XsConstant.AddressEntity.LONGTITUDE to lontTem,
                            XsConstant.AddressEntity.DISTRICT to addressTem,
                            XsConstant.AddressEntity.CITY_NAME to nameKeyTem,
                        )
                    }
                }

                override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {

                }

            }, Looper.getMainLooper())

        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_location),
                1112,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE
            )
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    //结算账户类型
    data class SettlementTypeBean(
        val name: String,
        val nameType: String
    ) : IPickerViewData {
        /**
         * The picker shows name, while nameType is the code stored in settleAccountType.
         */
        override fun getPickerViewText(): String {
            return name
        }
    }

    private var shopId: String? = null
    private var shopProperty: String? = null

    /**
     * 商户认证
     */
    private fun toBack() {
        val smallVRequest = SmallVRequest()
        smallVRequest.shopId = shopId
        smallVRequest.shopProperty = shopProperty
        smallVRequest.shopName = tv_shop_name.text.trim().toString()
        smallVRequest.busLicName = authViewModel.licenseName.value
        smallVRequest.busLicNum = authViewModel.licenseNo.value
        smallVRequest.busLicPicUrl = authViewModel.licenseUrl.value
        smallVRequest.mccCode = authViewModel.mccCode.value
        smallVRequest.mccName = authViewModel.mccName.value
        smallVRequest.busLicValidationStart = authViewModel.licenseValidationStart.value
        smallVRequest.busLicValidation = authViewModel.licenseValidationEnd.value
        smallVRequest.settleAccountType = authViewModel.settleAccountType.value
        // Only type "2" sends the identity card, authorization and handheld-authorization fields.
        // Every other type sends the licence holder as shopPer and leaves those fields unset.
        if (authViewModel.settleAccountType.value == "2") {
            //对私无法人代表
            smallVRequest.shopPer = authViewModel.shopPer.value
            smallVRequest.certNo = authViewModel.certNo.value
            smallVRequest.nonPerFrontOfIdCard = authViewModel.nonPerFrontOfIdCard.value
            smallVRequest.nonPerBackOfIdCard = authViewModel.nonPerBackOfIdCard.value
            smallVRequest.certNoValidationStart = authViewModel.certNoValidationStart.value
            smallVRequest.certNoValidation = authViewModel.certNoValidation.value
            smallVRequest.certNoAddress = authViewModel.certNoAddress.value
            smallVRequest.authorizationUrl = authViewModel.authorizationUrl.value
            smallVRequest.handheldAuthorizationUrl = authViewModel.handheldAuthorizationUrl.value
        } else {
            smallVRequest.shopPer = authViewModel.licensePerson.value
        }
        // The cache key embeds shopId. A null shopId produces the literal key "buss_license_null".
        DataCacheManager.update("buss_license_" + shopId, smallVRequest)
    }


}
