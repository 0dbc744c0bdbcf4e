/*
 * Collects and submits a shop's business-license authentication. It loads existing shop data, or a
 * locally saved draft, into the form and into two view models. Click handlers set `uploadType`,
 * `photoType` and `isFinalIdAuth` before `showPicChoose`, and those flags later decide where the
 * picture result goes. Each picture from `onActivityResult` or `callbackForTakePicture` is
 * compressed by `uploadPictures` or `identityCompression` into the shared `CameraResult` fields,
 * then the upload handler that matches `uploadType` runs. Submitting runs `hint()`, checks the
 * network and GPS, and requests one location fix; `onLocationChanged` stores the fix in
 * `AppConfig.mLocation` and calls `companyRequest`. `onDestroy` saves a draft under
 * "buss_license_<shopId>" unless a successful submit has changed `spotCheckStatus` first.
 */
package com.xs.wfm.ui.agent.company

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.StrictMode
import android.text.Editable
import android.util.Log
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.contrarywind.interfaces.IPickerViewData
import com.kproduce.roundcorners.RoundButton
import com.kproduce.roundcorners.RoundImageView
import com.megvii.demo.encapsulation.IdCardDetectManager
import com.talnevel.camera.CameraResult
import com.talnevel.utilslib.image.compress.RxCompress
import com.talnevel.utilslib.tools.UNetworkUtils
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.hideKeyboard
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.utils.DateUtils
import com.xs.template.utils.EditFormatUtil
import com.xs.template.utils.KLog
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.DataCacheManager
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.base.XsConstant.AppConfig
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.bean.CompanyLicenseRequest
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.bean.Record
import com.xs.wfm.bean.SmallVGetBean
import com.xs.wfm.bean.SmallVRequest
import com.xs.wfm.ui.LocationTencentManager
import com.xs.wfm.ui.agent.small.AgentSmallAuthViewModel
import com.xs.wfm.ui.agent.small.map.UenChooseAddressActivityTencent
import com.xs.wfm.ui.auth.BusinessAuthPickDateLayout
import com.xs.wfm.ui.common.ImageViewModel
import com.xs.wfm.ui.region.RegionSelectModel
import com.xs.wfm.util.BitmapUtil
import com.xs.wfm.util.DownloadCompleteReceiver
import com.xs.wfm.util.NumberUtils
import com.xs.wfm.util.PicUtil
import com.xs.wfm.util.UenUtils
import com.xs.wfm.widget.BottomDialog
import com.xs.wfm.widget.CommonDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_agent_company_auth.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * 代理商工商认证
 */
@Suppress("DEPRECATION")
class AgentCompanyAuthActivity : UenLoadingActivity(), EasyPermissions.PermissionCallbacks, TencentLocationListener {

    /**
     * Read from the "userReallyName" intent extra. When the settlement type is not "2", `hint()`
     * requires the license person to equal this value exactly.
     */
    private var userReallyName: String? = null
    // FRONT = ID card front, BACK = ID card back
    internal var photoType: String = ""
    //当前上传的类型
    private var uploadType = ""
    /**
     * Index of the last choice in the settlement-type picker, passed to `setSelectOptions` so the
     * picker reopens on it. It indexes `options1Items` after `initView` has removed entries, not
     * the full three-item list.
     */
    private var selectOptions: Int = 0
    /**
     * Sent with the initial fetch, the submit request and the draft. The value "E" turns on the
     * beneficiary section and beneficiary fields even when `authType` is not a company type.
     */
    private var shopProperty: String? = null
    /**
     * Read from the "key_from_type" extra. Only the value "BusinessVerify" makes `initDataData`
     * replace `record` with the fetched record.
     */
    private var fromType: String? = ""
    /**
     * Read from the intent and written into `tv_shop_name` once the fetch returns.
     */
    private var shopName: String? = null
    /**
     * Read from the "process_type" extra. It sets the button text, which settlement types are
     * offered, whether the beneficiary section appears, and whether a successful submit opens the
     * stores screen.
     */
    internal var authType: String? = null
    /**
     * Read from the intent. `onDestroy` saves a draft when it is null, blank or "3", and a
     * successful submit overwrites it so that no draft is saved.
     */
    private var spotCheckStatus: String? = null
    /**
     * Identifies the shop in every request and forms the draft cache key "buss_license_$shopId",
     * which is used for both reading and writing.
     */
    private var shopId: String? = null
    /**获取当前位置**/
    private var cityTem: String? = null
    /**
     * Read only in the TAKE_PHOTO result branch. If it is still null there, the user gets a
     * "retake" toast and nothing is uploaded.
     */
    internal var imageUri: Uri? = null
    /**
     * Also picks which view model fields `uploadIDCardPic` fills: the settlement ID fields when
     * false, the beneficiary fields when true.
     */
    private var isFinalIdAuth = false  //是否是最终受益人身份证上传 标记
    /**
     * Only `updateData` sets this, and only on the company/"E" branch. While false, neither the
     * share-rate watcher nor `hint()` checks the 0–100 range.
     */
    private var showBeneficiary = false //是否显示最终受益人选项 FALSE -无  TRUE - 有
    /**
     * Kept in a field so the custom layout's finish and cancel buttons can reach the picker to
     * call `returnData` and `dismiss`.
     */
    private var pvCustomOptions: OptionsPickerView<SettlementTypeBean>? = null
    /**
     * A new picker is built and assigned on every `pickDateDialog` call.
     */
    internal var pvCustomTime: TimePickerView? = null
    /**
     * Starts as the "businessAddress" intent extra and may be replaced by the fetched record or by
     * a new `Record` built from a map result. `companyRequest` writes the coordinates into it and
     * sends it.
     */
    private var record: Record? = null
    /**
     * 0.0 stands for "no fix yet" in the detail-address click check. `goToLocation` and the map
     * result overwrite this value and `lontTem`.
     */
    private var latTem: Double? = 0.0
    private var lontTem: Double? = 0.0
    /**
     * Address text returned by the map screen. Because it starts as "" rather than null,
     * `companyRequest` falls back to `record?.addrDetail` only after a map result that had no
     * DISTRICT extra.
     */
    private var addressTem: String? = ""
    /**
     * Sent to the map screen as CITY_NAME and replaced by whatever the map screen returns under
     * the same key.
     */
    private var nameKeyTem: String? = ""
    /**
     * Starts true; a loaded beneficiary record or the "有最终受益人" choice clears it, "无最终受益人" sets it again.
     */
    private var isFinalBeneficiary = true //true-无最终受益人 false-有最终受益人，默认无
    // 结算账户类型
    private val options1Items: ArrayList<SettlementTypeBean> = arrayListOf(
        SettlementTypeBean("对公账户", "3"),
        SettlementTypeBean("对私非法人", "2"),
        SettlementTypeBean("对私法人", "1")
    )
    /**
     * -1 means no download has been started. `downloadAuthorizationTemplate` clears the previous
     * task by this id before it starts a new one.
     */
    private var downLoadId: Long = -1

    /**
     * FRONT and BACK also serve as the type argument of `IdentityBean` in `uploadIDCardPic`. The
     * UPLOAD_* values equal the string literals that the upload dispatchers compare `uploadType`
     * against.
     */
    companion object {
        // 拍照正照页面
        const val FRONT = "2"
        // 拍照反照页面
        const val BACK = "3"
        // 对公-营业执照上传
        const val UPLOAD_BUSINESS_LICENSE = "business_license"
        // 对公-经办人授权委托书上传
        const val UPLOAD_HAND_POWER_ATTORNEY = "hand_power_attorney"
        // 对公-授权委托书上传
        const val UPLOAD_POWER_ATTORNEY = "power_attorney"
        // 对公-身份证上传
        const val UPLOAD_IDENTITY_CARD = "identity_card"
        /**
         * Request code shared by both routes to the map screen (direct click and `goToLocation`).
         * Its result is handled in `onActivityResult`.
         */
        const val ADDRESS_SELECTION_CODE = 257

        //分润比例上下限
        private const val MAX_PER = "100"
        /**
         * The share rate must satisfy MIN_PER < rate <= MAX_PER. For example, 0 is rejected, 0.5
         * passes, 100 passes and 100.01 is rejected.
         */
        private const val MIN_PER = "0"
        private const val RC_LOCATION_PERM = 1112
        /**
         * 地图选址前的定位：与提交前的定位（RC_LOCATION_PERM）分开，授权后只会执行发起授权的那一个方法。
         */
        private const val RC_ADDRESS_LOCATION_PERM = 1114
    }

    /**
     * Holds all form values that `hint`, `companyRequest` and `saveDraft` read. It is created
     * directly through the factory in `initView`, so each activity instance gets its own view
     * model.
     */
    lateinit var authViewModel: AgentCompanyAuthViewModel
    /**
     * Owns the fetch and ID-card recognition calls. Recognition results land in its fields and are
     * then copied into `authViewModel`.
     */
    private lateinit var smallAuthViewModel: AgentSmallAuthViewModel
    /**
     * Used only for `uploadImageV2` on the two authorization photos.
     */
    private lateinit var imageViewModel: ImageViewModel

    /**
     * Built with TAKE_PHOTO_IDENTITY, the request code whose result `onActivityResult` reads as ID
     * card bytes. `initConfig(true, 1)` is used before front captures and `initConfig(true, 2)`
     * before back captures.
     */
    var idCardDetectManager: IdCardDetectManager = IdCardDetectManager(this, XsConstant.ImageSelectCode.TAKE_PHOTO_IDENTITY)

    override fun bindLayout(): Int = R.layout.activity_agent_company_auth

    /**刷新按钮状态**/
    private fun refreshBtn() {

    }

    /**
     * The view models must exist before `initDataData` runs, because its callback writes into
     * them. The receiver registered here is unregistered in `onDestroy`.
     */
    override fun initView() {
        smallAuthViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AgentSmallAuthViewModel::class.java)
        authViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AgentCompanyAuthViewModel::class.java)
        imageViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(ImageViewModel::class.java)
        // Adds display spaces to the ID number field; the `et_id_no` watcher strips them again
        // with `takeTextWithOutSpace` before storing `certNo`.
        EditFormatUtil.idCardAddSpace(findViewById(R.id.et_id_no))

        // 注册完成接收广播接收器
        val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        // Listens for DownloadManager completion broadcasts, which the authorization template
        // download produces.
        receiver = DownloadCompleteReceiver()
        registerReceiver(receiver, intentFilter)
        initPhotoError()
        setTitleText("营业执照信息")
        // All intent extras must be read before the `when` below, which branches on `authType`.
        authType = intent?.getStringExtra("process_type")
        shopId = intent?.getStringExtra("shopId")
        shopName = intent?.getStringExtra("shopName")
        shopProperty = intent?.getStringExtra("shopProperty")
        spotCheckStatus = intent?.getStringExtra("spotCheckStatus")
        userReallyName = intent?.getStringExtra("userReallyName")
        fromType = intent?.getStringExtra("key_from_type")
        record = intent?.getSerializableExtra("businessAddress") as Record?
        Log.d(TAG, "initView() calledrecord:$record")
        // Removal uses data class equality on both name and code, so a new `SettlementTypeBean`
        // with equal fields removes the list entry.
        when {
            authType == "individual_single" -> {
                // 不展示对公账户
                findViewById<RoundButton>(R.id.btn_next_step).setText("提交")
                options1Items.remove(SettlementTypeBean("对公账户", "3"))
            }
            authType == "individual_all" -> {
                // 不展示对公账户
                options1Items.remove(SettlementTypeBean("对公账户", "3"))
            }
            authType == "company_single" -> {
                findViewById<RoundButton>(R.id.btn_next_step).setText("提交")
            }
        }
        // The "2" entry is removed for every `authType`. For example, individual_single ends up
        // offering only 对私法人, while company types offer 对公账户 and 对私法人. A type "2" can still arrive
        // from the fetched data or a draft, and `updateData` handles that case.
        options1Items.remove(SettlementTypeBean("对私非法人", "2"))
        // Adds display spaces to the beneficiary phone field; `companyRequest` strips them with
        // `takeTextWithOutSpace`.
        EditFormatUtil.phoneNumAddSpace(findViewById(R.id.final_et_phone))
        initDataData()
        initListener()
    }

    private fun initDataData() {
        // The callback receives the fetched shop data, possibly null, and every field read from it
        // is null-safe.
        smallAuthViewModel.smallVGetData(SmallVGetBean(shopProperty, shopId)) {
            findViewById<TextView>(R.id.tv_shop_name).text = shopName
            // 展示商户经营类型
            findViewById<TextView>(R.id.tv_business_type).text = it?.mccName
            authViewModel.mccCode.value = it?.mccCode
            authViewModel.mccName.value = it?.mccName
            authViewModel.authorizationTmpUrl.value = it?.authorizationTmpUrl
            authViewModel.licenseAddress.value = it?.operationAddrInfo
            // Other entry types keep the record that came with the intent.
            if (fromType == "BusinessVerify") {
                record = it?.record
            }
            // 更新数据：离开时存下、提交成功才删掉的草稿优先
            updateData(DataCacheManager["buss_license_$shopId"] ?: it)
            refreshBtn()
        }
    }

    /**
     * Registered in `initView` and unregistered in `onDestroy`.
     */
    private var receiver: DownloadCompleteReceiver? = null

    // Fills the company authentication screen and its view model from a fetched
    // record, toggling the license sections by settlement type and the beneficiary
    // section by auth type.
    private fun updateData(value: SmallVRequest?) {
        // The license sections are only ever shown here, never hidden, so a blank URL leaves their
        // visibility as the layout set it.
        if (!value?.busLicPicUrl.isNullOrBlank()) {
            ll_business_license_contents.show()
            tv_retransmission_license.show()
        }
        iv_business_license.showImage(value?.busLicPicUrl)
        et_business_license_name.setText(value?.busLicName)
        et_social_credit_code.setText(value?.busLicNum)
        tv_business_term.text = "${value?.busLicValidationStart} - ${value?.busLicValidation}"
        authViewModel.licenseUrl.value = value?.busLicPicUrl
        authViewModel.licenseName.value = value?.busLicName
        authViewModel.licenseNo.value = value?.busLicNum
        authViewModel.licenseValidationStart.value = value?.busLicValidationStart
        authViewModel.licenseValidationEnd.value = value?.busLicValidation
        authViewModel.settleAccountType.value = value?.settleAccountType
        // Maps the code to the picker label. A null or unknown code shows an empty label, which
        // `hint()` then reports as an unselected type.
        tv_settlement_account_type.text = when (authViewModel.settleAccountType.value) {
            "1" -> "对私法人"
            "2" -> "对私非法人"
            "3" -> "对公账户"
            else -> ""
        }
        // Only type "2" loads the ID card and authorization fields and shows that section. Each
        // image is shown only when its URL is non-null.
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
                // Every other type, null included, shows the license person field and copies
                // `shopPer` into `licensePerson` instead of into the ID fields.
                ll_business_license_person.show()
                authViewModel.licensePerson.value = value?.shopPer
                et_business_license_person.setText(value?.shopPer)
            }
        }
        when {
            (authType == "company_single") || (authType == "company_all") || value?.shopProperty == "E" -> {
                showBeneficiary = true
                final_beneficiary_layout.show()
                // A missing ratio shows "100", which passes the (0, 100] check in `hint()`.
                etShareRate.setText(value?.equityRatio ?: "100")
                // Beneficiary data is restored only when both ID image paths are present. In that
                // case the "有最终受益人" radio is checked and `isFinalBeneficiary` is cleared, so
                // `companyRequest` sends the fields.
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
                    final_rb_judge_none.isChecked = false
                    final_rb_judge_no.isChecked = true
                    isFinalBeneficiary = false
                    final_iv_front_auth.showImage(value?.beneficiaryIdCardPath)
                    final_iv_back_auth.showImage(value?.beneficiaryIdCardReversePath)
                    final_tv_front_upload.text = "重新上传"
                    final_tv_back_upload.text = "重新上传"
                    final_et_id_name.text = value?.beneficiaryName
                    final_et_id_no.text = value?.beneficiaryIdCard
                    final_tv_id_start_time.text = "${value?.beneficiaryIdCardStartTime}-${value?.beneficiaryIdCardEndTime}"
                    final_et_id_address.text = value?.beneficiaryIdCardAddress
                    final_et_phone.setText(value?.beneficiaryPhone.toString())
                }
            }
        }
    }

    /**
     * Wires every click and text listener. The upload clicks only set the routing flags and open
     * the chooser; the actual upload happens later in the result handlers.
     */
    private fun initListener() {
        ll_business_type.click(AuthLayoutClick(this))
        // Both license triggers set `uploadType` before `showPicChoose`, because the picture
        // result is routed by this value.
        tv_retransmission_license.click { it.hideKeyboard();uploadType = "business_license";showPicChoose() }
        cv_business_license.click { it.hideKeyboard();uploadType = "business_license"; showPicChoose() }
        // Submit order: validate, check network, check GPS, then request a location. The request
        // itself is sent from `onLocationChanged`, not here.
        btn_next_step.click {
            if (hint()) {
                return@click
            }
            if (UNetworkUtils.isConnected(this)) {
               // Only the GPS provider counts as enabled, so a device with network location alone
               // gets the toast below.
               if (isLocationEnabled()) {
                    it.hideKeyboard()
                    getLocation()
                } else {
                    showToast("需要开启定位权限，请您开启定位权限配置！")
                    return@click
                }
            } else {
                showToast("暂无网络，请连接网络")
            }
        }
        //营业执照名称输入
        et_business_license_name.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Every text watcher mirrors the field into the view model, which is what `hint`
                // and the submit read.
                authViewModel.licenseName.value = s.toString()
                refreshBtn()
            }
        })
        //信用代码输入
        et_social_credit_code.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                authViewModel.licenseNo.value = s.toString()
                refreshBtn()
            }
        })
        //法人姓名输入
        et_business_license_person.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                authViewModel.licensePerson.value = s.toString()
                refreshBtn()
            }
        })
        //最终受益人分润比例输入
        etShareRate.addTextChangedListener(object : CommonTextWatcher {
            // A blank rate returns early, so `equityRatio` and the background keep their previous
            // values when the field is cleared.
            override fun afterTextChanged(s: Editable?) {
                //处理UI显示
                val rate = s.toString()
                if(rate.isBlank()) {
                    return
                }
                val shareRateDouble = NumberUtils.convertToDouble(etShareRate?.text?.trim()?.toString())
                // Outside the (0, 100] range the field is marked selected and gets the pressed
                // background. For example, "0" or "120" is marked and "35" is normal. This only
                // happens while `showBeneficiary` is true.
                etShareRate.isSelected = showBeneficiary && (shareRateDouble>MAX_PER.toDouble() || shareRateDouble<=MIN_PER.toDouble())
                if (etShareRate.isSelected) {
                    etShareRate.setBackgroundResource(R.drawable.shape_rate_press)
                } else {
                    etShareRate.setBackgroundResource(R.drawable.shape_rate_normal)
                }

                //更新数据
                authViewModel.equityRatio.value = rate
                refreshBtn()
            }
        })

        //营业期限
        ll_business_term.click {
            it.hideKeyboard()
            // Passes the current term so the picker can start from it; `pickDateDialog` discards
            // values that fail its checks.
            pickDateDialog(authViewModel.licenseValidationStart.value, authViewModel.licenseValidationEnd.value)
        }

        //结算账户类型
        ll_settlement_account_type.click {
            it.hideKeyboard()
            // A new picker is built on every click and reopens on `selectOptions`.
            initCustomOptionPicker()
        }

        //身份证正面照
        cv_auth_front_pic.click {
            // These flags must be set before `showPicChoose`: the chooser may be shown much later,
            // after a permission grant, and `uploadIDCardPic` reads them only when the result
            // arrives.
            it.hideKeyboard()
            isFinalIdAuth = false
            uploadType = "identity_card"
            photoType = FRONT
            idCardDetectManager.initConfig(true, 1)
            showPicChoose()
        }
        //身份证反面照
        cv_auth_back_pic.click {
            it.hideKeyboard()
            isFinalIdAuth = false
            uploadType = "identity_card"
            photoType = BACK
            idCardDetectManager.initConfig(true, 2)
            showPicChoose()
        }

        //开户人姓名
        et_id_name.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                authViewModel.shopPer.value = s.toString()
                refreshBtn()
            }
        })
        //身份证号
        et_id_no.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Stores the number without the display spaces that `EditFormatUtil` adds.
                authViewModel.certNo.value = et_id_no.takeTextWithOutSpace()
                refreshBtn()
            }
        })

        //上传授权书重传
        tv_retransmission_authorization.click {
            it.hideKeyboard()
            uploadType = "power_attorney"
            showPicChoose()
        }
        //授权书模板下载
        tv_authorization_template.click {
            it.hideKeyboard()
            // The template URL comes only from the initial fetch, so the download is refused until
            // that fetch has returned a URL.
            if(authViewModel.authorizationTmpUrl.value.isNullOrBlank()) {
                showToast("未获取到授权书模板地址")
                return@click
            }
            downloadAuthorizationTemplate()
        }
        //上传授权书
        cv_authorization_pic.click {
            it.hideKeyboard()
            uploadType = "power_attorney"
            showPicChoose()
        }

        //上传手持授权书重传
        tv_retransmission_hand_authorization.click {
            it.hideKeyboard()
            uploadType = "hand_power_attorney"
            showPicChoose()
        }
        //上传手持授权书
        cv_hand_authorization_pic.click {
            it.hideKeyboard()
            uploadType = "hand_power_attorney"
            showPicChoose()
        }

        //最终受益人选择框
        final_Rg.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.final_rb_judge_no -> { //有最终受益人
                    isFinalBeneficiary = false
                    final_ll_auth_layout.show()
                    final_rl_phone_layout.show()
                    // The recognized name and number block reappears only when both sides of the
                    // beneficiary ID have been uploaded.
                    if (!authViewModel.beneficiaryIdCardPath.value.isNullOrBlank() && !authViewModel.beneficiaryIdCardReversePath.value.isNullOrBlank()) {
                        final_ll_real_name_content.show()
                    }
                }
                R.id.final_rb_judge_none -> { //无最终受益人
                    isFinalBeneficiary = true
                    final_ll_auth_layout.hide()
                    final_ll_real_name_content.hide()
                    final_rl_phone_layout.hide()
                }
            }
        }

        //营业执照地址选择
        ll_license_address.click {
            it.hideKeyboard()
            // The selected region fills `tv_license_area`, which `hint()` requires to be
            // non-blank.
            selectBusinessAreaRegionDialog()
        }
        //最终生效受益人身份证正面
        final_ll_front_auth.click {
            it.hideKeyboard()
            // Routes the next ID recognition result into the beneficiary fields instead of the
            // settlement ID fields.
            isFinalIdAuth = true
            uploadType = "identity_card"
            photoType = FRONT
            idCardDetectManager.initConfig(true, 1)
            showPicChoose()
        }
        //最终生效受益人身份证反面
        final_ll_back_auth.click {
            it.hideKeyboard()
            isFinalIdAuth = true
            uploadType = "identity_card"
            photoType = BACK
            idCardDetectManager.initConfig(true, 2)
            showPicChoose()
        }
        //最终实际生效人提示
        final_beneficiary_hint.click(FinalBeneficiaryDialog(this))

        //选择营业执照详细地址
        llLicenseDetailAddress.click {
            it.hideKeyboard()
            // Without a cached fix, `goToLocation` first obtains one and then opens the map
            // itself. With a fix, the map opens right away using the cached coordinates and the
            // last picked address.
            if (latTem == 0.0 || lontTem == 0.0 || cityTem == null) {
                goToLocation()
            } else {
                startActivityForResult<UenChooseAddressActivityTencent>(ADDRESS_SELECTION_CODE,
                    XsConstant.AddressEntity.CITY to cityTem,
                    XsConstant.AddressEntity.LATITUDE to latTem,
                    XsConstant.AddressEntity.LONGTITUDE to lontTem,
                    XsConstant.AddressEntity.DISTRICT to addressTem,
                    XsConstant.AddressEntity.CITY_NAME to nameKeyTem
                )
            }
        }
    }

    /**
     * 获取定位
     */
    @AfterPermissionGranted(RC_LOCATION_PERM)
    private fun getLocation() {
        val perms = Manifest.permission.ACCESS_FINE_LOCATION
        // Only fine location is checked here, while `goToLocation` also requires coarse location
        // and phone state.
        if (EasyPermissions.hasPermissions(this, perms)) {
            // Already have permission, do the thing
            // Results come to this activity's TencentLocationListener callbacks on the main
            // looper.
            LocationTencentManager.getInstance().requestSingleFreshLocation(null, this, Looper.getMainLooper())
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
        // The pop-up is preset only when province, city and county are all known; town is optional
        // for the preset. `setTown(false)` is applied whatever was preset.
        val selectAddressPop = SelectAddressPop()
        selectAddressPop.addressModel = RegionSelectModel()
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
                // Both view models get the region. The `smallAuthViewModel` copies later feed the
                // `Record` that `onActivityResult` builds after a map pick.
                authViewModel.licenseProvince.value = province
                authViewModel.licenseCity.value = city
                authViewModel.licenseCountry.value = country
                authViewModel.licenseTown.value = town

                smallAuthViewModel.businessProvince.value = authViewModel.licenseProvince.value
                smallAuthViewModel.businessCity.value = authViewModel.licenseCity.value
                smallAuthViewModel.businessCountry.value = authViewModel.licenseCountry.value
                smallAuthViewModel.businessTown.value = authViewModel.licenseTown.value

                // Names are joined without separators and a null county is left out. For example,
                // province "A", city "B" and county "C" give "ABC", and with no county "AB".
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
        // The three indices select a name in `mccList3`, and `getMccCode` turns that name back
        // into the code that is submitted.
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
                refreshBtn()
            }
        )
            .setTitleText("选择经营类型")
            .setTitleColor(takeColor(R.color.c242424))
            .setTitleSize(17)
            .setSubmitText("确定")
            .setSubmitColor(takeColor(R.color.cAgreeButton))
            .setCancelText("取消")
            .setCancelColor(takeColor(R.color.c464646))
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
    private fun businessLicenseRecognition() {
        // The base64 text left in `CameraResult` by the compression step is sent. A blank
        // `busLicPicUrl` in the response counts as a failed recognition, and in that case nothing
        // on the form changes.
        authViewModel.licenseRecognition(
            IdentityBean("4", CameraResult.base64, shopId)
        ) { response ->
            if (response.busLicPicUrl.isNullOrBlank()) {
                showToast("识别失败", CustomToast.INFO)
                return@licenseRecognition
            }

            showToast("上传成功", CustomToast.SUCCESS)
            authViewModel.licenseNo.value = response.busLicNum
            authViewModel.licenseAddress.value = response.operationAddrInfo
            authViewModel.licenseName.value = response.busLicName
            authViewModel.licenseUrl.value = response.busLicPicUrl
            authViewModel.licensePerson.value = response.shopPer

            // If either date is missing, both are cleared, so `hint()` asks the user to pick the
            // term by hand.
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
            // Shows the local compressed bitmap rather than loading the returned URL.
            findViewById<RoundImageView>(R.id.iv_business_license).setImageBitmap(CameraResult.bitmap)
            findViewById<LinearLayout>(R.id.ll_business_license_contents).show()
            findViewById<EditText>(R.id.et_business_license_name).setText(response.busLicName)
            findViewById<EditText>(R.id.et_social_credit_code).setText(response.busLicNum)
            findViewById<EditText>(R.id.et_business_license_person).setText(response.shopPer)
            refreshBtn()
        }
    }

    // Handlers that upload ID card, authorization and handheld authorization photos,
    // then update the screen with each result.
    private fun uploadIDCardPic() {
        // Recognition results come back through `smallAuthViewModel` fields and are copied into
        // `authViewModel` by side and by `isFinalIdAuth`. The front supplies image URL, name,
        // number and address; the back supplies image URL and validity dates.
        smallAuthViewModel.idCardRecognition(IdentityBean(photoType, CameraResult.base64, shopId)
        ) { isOk ->
            if (isOk) {
                showToast("上传成功", CustomToast.SUCCESS)
                when (photoType) {
                    //身份证正面
                    FRONT -> {
                        if (!isFinalIdAuth) {
                            authViewModel.nonPerFrontOfIdCard.value =
                                smallAuthViewModel.frontOfIdCard.value
                            authViewModel.shopPer.value = smallAuthViewModel.userRealName.value
                            authViewModel.certNo.value = smallAuthViewModel.idNo.value
                            authViewModel.certNoAddress.value = smallAuthViewModel.certAddress.value
                            //图片处理
                            findViewById<RoundImageView>(R.id.iv_front_icon).setImageBitmap(
                                CameraResult.bitmap
                            )
                            findViewById<TextView>(R.id.tv_front_upload).text = "重新上传"
                            findViewById<TextView>(R.id.tv_front).hide()
                            //信息处理
                            findViewById<EditText>(R.id.et_id_name).setText(authViewModel.shopPer.value)
                            findViewById<EditText>(R.id.et_id_no).setText(authViewModel.certNo.value)
                        } else {
                            //上传图片最终版
                            findViewById<RoundImageView>(R.id.final_iv_front_auth).setImageBitmap(
                                CameraResult.bitmap
                            )
                            findViewById<TextView>(R.id.final_tv_front_upload).text = "重新上传"
                            findViewById<TextView>(R.id.final_tv_front).hide()
                            //网络信息
                            authViewModel.beneficiaryIdCardPath.value =
                                smallAuthViewModel.frontOfIdCard.value
                            authViewModel.beneficiaryName.value =
                                smallAuthViewModel.userRealName.value
                            authViewModel.beneficiaryIdCard.value = smallAuthViewModel.idNo.value
                            authViewModel.beneficiaryIdCardAddress.value =
                                smallAuthViewModel.certAddress.value
                            //页面信息
                            findViewById<TextView>(R.id.final_et_id_name).text =
                                authViewModel.beneficiaryName.value
                            findViewById<TextView>(R.id.final_et_id_no).text =
                                authViewModel.beneficiaryIdCard.value
                            findViewById<TextView>(R.id.final_et_id_address).text =
                                authViewModel.beneficiaryIdCardAddress.value
                        }

                    }
                    //身份证反面
                    BACK -> {
                        if (!isFinalIdAuth) {
                            authViewModel.nonPerBackOfIdCard.value =
                                smallAuthViewModel.backOfIdCard.value
                            authViewModel.certNoValidationStart.value =
                                smallAuthViewModel.certStartTime.value
                            authViewModel.certNoValidation.value =
                                smallAuthViewModel.certEndTime.value
                            //图片处理
                            findViewById<RoundImageView>(R.id.iv_back_icon).setImageBitmap(
                                CameraResult.bitmap
                            )
                            findViewById<TextView>(R.id.tv_back_upload).text = "重新上传"
                            findViewById<TextView>(R.id.tv_back).hide()
                        } else {
                            //上传图片最终版
                            findViewById<RoundImageView>(R.id.final_iv_back_auth).setImageBitmap(
                                CameraResult.bitmap
                            )
                            findViewById<TextView>(R.id.final_tv_back_upload).text = "重新上传"
                            findViewById<TextView>(R.id.final_tv_back).hide()
                            //网络信息
                            authViewModel.beneficiaryIdCardReversePath.value =
                                smallAuthViewModel.backOfIdCard.value
                            authViewModel.beneficiaryIdCardStartTime.value =
                                smallAuthViewModel.certStartTime.value
                            authViewModel.beneficiaryIdCardEndTime.value =
                                smallAuthViewModel.certEndTime.value
                            //页面信息
                            findViewById<TextView>(R.id.final_tv_id_start_time).text =
                                "${authViewModel.beneficiaryIdCardStartTime.value}-${authViewModel.beneficiaryIdCardEndTime.value}"
                        }
                    }
                }
                // After a beneficiary upload of either side, the name block is shown once
                // `smallAuthViewModel` holds a front image URL.
                if (isFinalIdAuth && !smallAuthViewModel.frontOfIdCard.value.isNullOrBlank()) {
                    findViewById<LinearLayout>(R.id.final_ll_real_name_content).show()
                }
                refreshBtn()
            }
        }
    }

    /**
     * A null or blank upload result changes nothing and shows no message. Success stores the
     * returned URL and shows the local bitmap.
     */
    private fun uploadAuthorizationPic() {
        imageViewModel.uploadImageV2 {
            if (!it.isNullOrBlank()) {
                showToast("上传成功", CustomToast.SUCCESS)
                authViewModel.authorizationUrl.value = it
                //图片处理
                findViewById<RoundImageView>(R.id.iv_authorization_pic).setImageBitmap(
                    CameraResult.bitmap
                )
                findViewById<TextView>(R.id.tv_retransmission_authorization).show()
                refreshBtn()
            }
        }
    }

    private fun uploadHandAuthorizationPic() {
        imageViewModel.uploadImageV2 {
            if (!it.isNullOrBlank()) {
                showToast("上传成功", CustomToast.SUCCESS)
                authViewModel.handheldAuthorizationUrl.value = it
                //图片处理
                findViewById<RoundImageView>(R.id.iv_hand_authorization_pic).setImageBitmap(
                    CameraResult.bitmap
                )
                findViewById<TextView>(R.id.tv_retransmission_hand_authorization).show()
                refreshBtn()
            }
        }
    }

    /**
     * Must run after `AppConfig.mLocation` has been filled, which `onLocationChanged` does right
     * before calling it. The only call in this file leaves `licAuthStatus` null.
     */
    fun companyRequest(licAuthStatus: String? = null) {
        val request = CompanyLicenseRequest()
        request.payerProvince = AppConfig.mLocation.province
        request.payerCity = AppConfig.mLocation.city
        request.payerDistrict = AppConfig.mLocation.county
        request.payerAddress = AppConfig.mLocation.address
        request.latitude = AppConfig.mLocation.latitude.toString()//纬度
        request.longitude = AppConfig.mLocation.longitude.toString()//经度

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
        // `record` is changed in place, so the coordinates stay on it for later submits as well.
        record?.latitude = request.latitude
        record?.longitude = request.longitude
        request.record = record
        // Prefers the address picked on the map over the record's stored detail address.
        request.operationAddrInfo = addressTem ?: record?.addrDetail
        request.operationAddrProvince = authViewModel.licenseProvince.value?.code
        request.operationAddrCity = authViewModel.licenseCity.value?.code
        request.operationAddrRegion = authViewModel.licenseCountry.value?.code

        request.settleAccountType = authViewModel.settleAccountType.value
        // Type "2" sends the separate ID and authorization fields. Other types send only the
        // license person as `shopPer`.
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


        // Only applyStatus "1" counts as success. Any other status shows `applyResult` and keeps
        // the user on the form.
        authViewModel.companyLicenseSubmit(request, btn_next_step, onSuccess = {
            if (it.applyStatus == "1") {
                // Any non-blank value other than "3" makes `onDestroy` skip `saveDraft`, so the
                // draft removed below is not written again when `finish()` destroys the screen.
                spotCheckStatus = "防止销毁缓存数据"
                //只有成功提交才销毁缓存数据
                if ( DataCacheManager.get("buss_license_$shopId") != null) {
                    DataCacheManager.remove("buss_license_$shopId")
                }


                //个体营业执照到门店入口
                if (authType == "individual_all"
                    || authType == "company_all"
                ) {
                    // Only the two "_all" flows continue to the stores screen. The single flows
                    // just return RESULT_OK and close.
                    startActivity<AgentCompanyStoresInfoActivity>("process_type" to authType,
                        "shopId" to shopId,
                        "shopProperty" to shopProperty,
                        "settleAccountType" to request.settleAccountType,
                        )
                }
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showToast(it.applyResult.orEmpty())
            }

        }, onError = {
            if (it.code == "1057") {
                hintDialog(it.content)
            }else{
                showToast(it.content.orEmpty(), CustomToast.INFO)
            }

        })
    }

    private fun hintDialog(msg:String?){

        // A null message is shown as an empty string.
        CommonDialog(this, R.style.UenCommonDialog, R.layout.dialog_common_basic)
            .handle(HintDialogAction(this, msg.orEmpty())).show()
    }

    //拍照回调
    fun callbackForTakePicture(uri: Uri) {
        uploadPictures(uri) {
            when (uploadType) {
                "business_license" -> businessLicenseRecognition()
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
     * Camera and storage permissions are both required. Without them the method requests
     * RC_CAMERA, and on a grant the annotation calls it again with the same `uploadType`, so the
     * right sheet opens.
     */
    @AfterPermissionGranted(XsConstant.PermissionSelectCode.RC_CAMERA)
    private fun showPicChoose() {
        val perms: Array<String> =
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, *perms)) {
            // Each upload type opens its own bottom sheet layout and handler. An unknown or empty
            // type does nothing.
            when (uploadType) {
                "business_license" -> BottomDialog(
                    this,
                    R.layout.dialog_business_auth_tips
                ).handle(
                    PicChooseSheetAction(this)
                ).show()
                "identity_card" -> BottomDialog(
                    this,
                    R.layout.dialog_auth_tips
                ).handle(
                    PicChooseWithSampleAction(this)
                ).show()
                "hand_power_attorney" -> {
                    BottomDialog(this, R.layout.dialog_authorization_template)
                        .handle(PicChooseWithTitleBinder(this)).show()
                }
                "power_attorney" -> {
                    BottomDialog(this, R.layout.dialog_authorization_template)
                        .handle(PicChooseBinder(this)).show()
                }
                else -> {

                }
            }
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_camera_storage),
                XsConstant.PermissionSelectCode.RC_CAMERA, *perms
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result to EasyPermissions is what triggers the `@AfterPermissionGranted`
        // reruns and the granted/denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, including backing out of the map screen, leaves every value as it
        // was.
        if (resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            // Photo taken by the camera into imageUri
            XsConstant.ImageSelectCode.TAKE_PHOTO -> {
                // ID card photos do not come through this branch; they arrive as bytes under
                // TAKE_PHOTO_IDENTITY.
                val uri = imageUri
                if (uri != null)
                    uploadPictures(uri) {
                        when (uploadType) {
                            "power_attorney" -> uploadAuthorizationPic()
                            "hand_power_attorney" -> uploadHandAuthorizationPic()
                            "business_license" -> businessLicenseRecognition()
                        }
                    }
                else
                    showToast("上传失败，请重新拍照", CustomToast.ERROR)

            }
            // ID card image bytes returned by the camera screen
            XsConstant.ImageSelectCode.TAKE_PHOTO_IDENTITY -> {
                var imageBytes: ByteArray? = null
                if (data != null) {
                    // Missing data, a missing extra and an empty array all lead to the same
                    // "retake" toast.
                    imageBytes = data.getByteArrayExtra("idcardimg_bitmap")
                }
                if (imageBytes == null || imageBytes.isEmpty()) {
                    showToast("上传失败，请重新拍照", CustomToast.ERROR)
                    return
                }
                identityCompression(imageBytes) { uploadIDCardPic() }
            }
            // Location chosen on the map
            ADDRESS_SELECTION_CODE -> {
                // A missing extra reads as 0.0, which makes the next detail-address click run
                // `goToLocation` again.
                latTem = data?.getDoubleExtra(XsConstant.AddressEntity.LATITUDE, 0.0)
                lontTem = data?.getDoubleExtra(XsConstant.AddressEntity.LONGTITUDE, 0.0)
                addressTem = data?.getStringExtra(XsConstant.AddressEntity.DISTRICT)
                nameKeyTem = data?.getStringExtra(XsConstant.AddressEntity.CITY_NAME)
                KLog.i("locationTench","smallAuthViewModel-> name:"+latTem+" address:"+addressTem)

                smallAuthViewModel.latitude.value = latTem.toString()
                smallAuthViewModel.longitude.value = lontTem.toString()
                smallAuthViewModel.businessAddrDetail.value = addressTem
                // A new `Record` is built only when the current one has no detail address.
                // Otherwise the existing record stays, and only `addressTem` carries the new
                // address into `companyRequest`.
                if(record?.addrDetail.isNullOrEmpty()){
                    record = Record()
                    // An unset region level gives a null name and code.
                    record?.province =  smallAuthViewModel.businessProvince.value?.name
                    record?.provinceCode = smallAuthViewModel.businessProvince.value?.code
                    record?.city =  smallAuthViewModel.businessCity.value?.name
                    record?.cityCode = smallAuthViewModel.businessCity.value?.code
                    record?.county = smallAuthViewModel.businessCountry.value?.name
                    record?.countyCode = smallAuthViewModel.businessCountry.value?.code
                    record?.addrDetail = smallAuthViewModel.businessAddrDetail.value
                }

                //将返回的信息更新到界面上
                findViewById<TextView>(R.id.et_detail_address).text = addressTem
            }

            // Picture picked from the gallery
            XsConstant.ImageSelectCode.TAKE_PICTURE -> {
                // The gallery branch handles all four upload types; a null data URI is ignored
                // without a message.
                val uriPath = data?.data
                if (null != uriPath)
                    uploadPictures(uriPath) {
                        when (uploadType) {
                            "identity_card" -> uploadIDCardPic()
                            "power_attorney" -> uploadAuthorizationPic()
                            "hand_power_attorney" -> uploadHandAuthorizationPic()
                            "business_license" -> businessLicenseRecognition()
                        }
                    }
            }
        }
    }

    /**
     * 身份证压缩
     */
    @SuppressLint("CheckResult")
    private fun identityCompression(imageBytes: ByteArray?, function: () -> Unit) {
        // Compresses on an io thread and delivers on the main thread. It fills the `CameraResult`
        // bitmap, bytes and base64 before calling `function`, because the upload handlers read
        // those fields. An empty result skips `function` silently, and errors are only logged.
        try {
            RxCompress.get().toBytes(imageBytes, 1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ compressBytes ->
                    if (compressBytes != null && compressBytes.isNotEmpty()) {
                        CameraResult.bitmap = BitmapUtil.bytes2Bimap(compressBytes)
                        CameraResult.bytes = compressBytes
                        CameraResult.base64 = RxCompress.byteToBase64(compressBytes)
                        function()
                    }
                }, { throwable -> KLog.e(TAG, throwable.message) })
        } catch (e: Exception) {
            KLog.e(TAG, e.toString())
        }
    }

    @SuppressLint("CheckResult")
    private fun uploadPictures(uri: Uri, function: () -> Unit) {
        var photoInput: InputStream? = null
        try {
            photoInput = contentResolver?.openInputStream(uri)
            if (photoInput != null) {
                try {
                    val bytes = getBytes(photoInput)
                    RxCompress.get().toBytes(bytes, 1000)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ compressBytes ->
                            if (compressBytes != null && compressBytes.isNotEmpty()) {
                                KLog.d(TAG, "compressBytes size = ${compressBytes.size}")
                                CameraResult.bitmap = BitmapUtil.bytes2Bimap(compressBytes)
                                CameraResult.bytes = compressBytes
                                CameraResult.base64 = RxCompress.byteToBase64(compressBytes)
                                function()
                            }
                        }, { throwable -> KLog.e(TAG, throwable.message) })
                } catch (e: Exception) {
                    KLog.e(TAG, e.message)
                }
            }
        } catch (e: Exception) {
            KLog.e(TAG, e.message)
        } finally {
            photoInput?.close()
        }
    }

    /**
     * InputStream 转成 byte[]
     *
     * @param inputStream inputStream
     * @return 对应的byte[]
     */
    @Throws(IOException::class)
    fun getBytes(inputStream: InputStream): ByteArray {
        // Copies the stream in 1024-byte chunks until `read` returns -1; a 2500-byte stream is
        // read as 1024, 1024 and 452. The stream is not closed here; the caller closes it.
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buff = ByteArray(1024)
        var i: Int
        while (true) {
            i = inputStream.read(buff)
            if (i != -1)
                byteArrayOutputStream.write(buff, 0, i)
            else
                break
        }
        return byteArrayOutputStream.toByteArray()
    }

    private fun initPhotoError() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    /**
     * A permanently denied permission leads to a settings dialog with the rationale text;
     * otherwise a plain alert shows the denied text. Request codes not listed below leave both
     * texts null.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        var rationale: String? = null
        var denied: String? = null
        when (requestCode) {
            XsConstant.PermissionSelectCode.RC_CAMERA -> {
                rationale = getString(R.string.rationale_camera_storage)
                denied = getString(R.string.denied_relevant_authority)
            }
            RC_LOCATION_PERM, RC_ADDRESS_LOCATION_PERM -> {
                rationale = getString(R.string.rationale_location)
                denied = getString(R.string.denied_relevant_authority)
            }
            XsConstant.PermissionSelectCode.RC_WRITE_STORAGE -> {
                rationale = getString(R.string.rationale_write_storage)
                denied = getString(R.string.denied_relevant_authority)
            }
            else -> {}
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            // RC_SETTINGS matches no branch in onActivityResult, so returning from settings
            // does nothing there.
            AppSettingsDialog.Builder(this).setRationale(rationale)
                .setTitle("温馨提示").setNegativeButton("取消").setPositiveButton("前往设置")
                .setRequestCode(XsConstant.PermissionSelectCode.RC_SETTINGS).build().show()
        else
            AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage(denied)
                .setPositiveButton("我知道了", null).create().show()
    }

    /**
     * 校验必填项，有未填写或不合法的项时提示并返回true
     */
    fun hint(): Boolean {
        if (authViewModel.mccName.value.isNullOrBlank()) {
            showToast("请选择主营类型")
            return true
        }
        if (authViewModel.settleAccountType.value.isNullOrBlank()) {
            showToast("请选择结算账户类型")
            return true
        }
        if (authViewModel.licenseUrl.value.isNullOrBlank()) {
            showToast("请上传营业执照")
            return true
        }
        if (authViewModel.licenseName.value.isNullOrBlank()) {
            showToast("请输入营业执照名称")
            return true
        }
        if (authViewModel.licenseNo.value.isNullOrBlank()) {
            showToast("请输入统一社会信用代码")
            return true
        }
        if (authViewModel.settleAccountType.value != "2") {
            if (authViewModel.licensePerson.value.isNullOrBlank()) {
                showToast("请输入经营者/法定代表人")
                return true
            }
            // userReallyName comes from the intent; when it is missing, any non-blank name fails this
            // check.
            if (authViewModel.licensePerson.value != userReallyName) {
                showToast("请保持经营者/法定代表人名称与实名信息一致")
                return true
            }
        }
        // Checks the displayed region text that the region pop-up fills, not the view model
        // fields.
        if (findViewById<TextView>(R.id.tv_license_area)?.text?.trim()?.toString().isNullOrBlank()) {
            showToast("请选择商户营业执照经营地址", CustomToast.INFO)
            return true
        }
        val shareRate = findViewById<EditText>(R.id.etShareRate)?.text?.toString()?.trim()

        val shareRateDouble = NumberUtils.convertToDouble(shareRate)
        // The same (0, 100] rule as the text watcher, applied only while the beneficiary section
        // is shown.
        if (showBeneficiary && (shareRateDouble > MAX_PER.toDouble() || shareRateDouble <= MIN_PER.toDouble())) {
            showToast("股权占比范围大于0，小于等于100")
            return true
        }
        if (authViewModel.licenseValidationStart.value.isNullOrBlank()
            || authViewModel.licenseValidationEnd.value.isNullOrBlank()
        ) {
            showToast("请选择营业期限")
            return true
        }
        // Type "2" additionally needs both ID images, name, number and both authorization photos.
        if (authViewModel.settleAccountType.value == "2") {
            if (authViewModel.nonPerFrontOfIdCard.value.isNullOrBlank()) {
                showToast("请上传法人身份证人像照")
                return true
            }
            if (authViewModel.nonPerBackOfIdCard.value.isNullOrBlank()) {
                showToast("请上传法人身份证国徽照")
                return true
            }
            if (authViewModel.shopPer.value.isNullOrBlank()) {
                showToast("请输入法人姓名")
                return true
            }
            if (authViewModel.certNo.value.isNullOrBlank()) {
                showToast("请输入法人身份证号")
                return true
            }
            if (authViewModel.authorizationUrl.value.isNullOrBlank()) {
                showToast("请上传结算账户授权书")
                return true
            }
            if (authViewModel.handheldAuthorizationUrl.value.isNullOrBlank()) {
                showToast("请上传手持授权书")
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        // Unregisters the receiver registered in `initView`.
        super.onDestroy()
        unregisterReceiver(receiver)
        // A null, blank or "3" spot-check status also triggers saveDraft() when the screen is
        // destroyed.
        if (spotCheckStatus.isNullOrBlank() || spotCheckStatus == "3") {
            // Snapshots the form so that `initDataData` restores it the next time the screen opens
            // for this shop.
            saveDraft()
        }
    }

    /**
     * 判断定位是否开启
     */
    private fun isLocationEnabled(): Boolean {
        val locationManager = getSystemService(Context.LOCATION_SERVICE) as? LocationManager
        locationManager?.allProviders
        // Returns false when the location service is unavailable, and true only when the GPS
        // provider is on.
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) == true
    }

    /**
     * 展示选择开始时间结束时间的日历
     */
    private fun pickDateDialog(startTime: String? = null, endTime: String? = null) {
        // Normalizes the incoming term: both values must be present, the start must parse as
        // yyyy-MM-dd and be 10 characters long, and the end must be "长期" or a 10-character valid
        // date. Otherwise both are dropped and the wheel starts at today. For example,
        // ("2020-01-05", "长期") is kept with the wheel at 2020-01-05, while ("2020-1-5", "长期") is
        // dropped.
        val selectedDate = Calendar.getInstance() //系统当前时间
        // 与自定义布局的监听器共享的可变状态
        val tvdStartTime = Ref.ObjectRef<TextView?>()
        // Nothing in this method assigns the TextView refs. They are handed to
        // `BusinessAuthPickDateLayout`, and both listeners read whatever that layout has put in
        // them.
        val tvdEndTime = Ref.ObjectRef<TextView?>()
        val tvdLongTime = Ref.ObjectRef<TextView?>()
        val tempStartTime = Ref.ObjectRef<String?>()
        tempStartTime.element = startTime
        val typeTime = Ref.ObjectRef<String?>()
        val endStrDate = Ref.ObjectRef<String?>()
        endStrDate.element = endTime
        val changeTime = Ref.ObjectRef<String?>()
        //判断开始时间结束时间的合法性
        if (tempStartTime.element.isNullOrBlank() || endStrDate.element.isNullOrBlank()) {
            tempStartTime.element = null
            endStrDate.element = null
        }
        if (!tempStartTime.element.isNullOrBlank() && !isDateStringValid(tempStartTime.element)) {
            tempStartTime.element = null
            endStrDate.element = null
        }
        if (tempStartTime.element?.length != 10) {
            tempStartTime.element = null
            endStrDate.element = null
        } else {
            selectedDate.time = DateUtils.string2Date(tempStartTime.element, "yyyy-MM-dd")
        }
        // An end value that is neither "长期" nor a valid 10-character date also clears the start,
        // so the two values are always kept or dropped together.
        if (!endStrDate.element.isNullOrBlank() && endStrDate.element != "长期" && !isDateStringValid(endStrDate.element)) {
            tempStartTime.element = null
            endStrDate.element = null
        } else if (endStrDate.element?.length != 10 && endStrDate.element != "长期") {
            tempStartTime.element = null
            endStrDate.element = null
        }
        pvCustomTime = TimePickerBuilder(
            this,
            OnTimeSelectListener { date, v ->//选中事件回调
                val strStartTime = tvdStartTime.element?.text?.trim()?.toString()
                val strEndTime = tvdEndTime.element?.text?.trim()?.toString()
                if (strStartTime.isNullOrBlank() || strEndTime.isNullOrBlank()) {
                    showToast("请选择经营期限时间")
                    return@OnTimeSelectListener
                }
                findViewById<TextView>(R.id.tv_business_term)?.text =
                    "$strStartTime - $strEndTime"
                authViewModel.licenseValidationStart.value = strStartTime
                authViewModel.licenseValidationEnd.value = strEndTime
                refreshBtn()
            }
        ).setLayoutRes(
            R.layout.pickerview_custom_time_v2,
            BusinessAuthPickDateLayout(
                this,
                tvdStartTime,
                tvdEndTime,
                tvdLongTime,
                tempStartTime,
                typeTime,
                "0",
                endStrDate,
                selectedDate,
                changeTime,
                "长期",
                "1"
            )
        )
            .setTimeSelectChangeListener { date ->//滚轮变化时回调
                changeTime.element = DateUtils.date2String(date, "yyyy-MM-dd")
                when (typeTime.element) {
                    "0" -> {
                        tvdStartTime.element?.text = changeTime.element
                    }
                    "1" -> {
                        tvdLongTime.element?.setTextColor(takeColor(R.color.c999999))
                        tvdEndTime.element?.text = changeTime.element
                    }
                }
            }
            .setType(
                booleanArrayOf(
                    true,
                    true,
                    true,
                    false,
                    false,
                    false
                )
            )//分别表示 年月日时分秒，只显示年月日
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            .setTextColorOut(takeColor(R.color.c999999))// 滚轮外部文字颜色
            .setTextColorCenter(takeColor(R.color.c404040))//滚轮中心文字颜色
            .isAlphaGradient(true) //滚轮上下文字透明度渐变
            .setDate(selectedDate)// 设置默认选中日期
            .build()
        pvCustomTime?.show()
    }

    /**
     * 判断日期字符串是否为有效日期
     */
    private fun isDateStringValid(dateStr: String?): Boolean {
        // Any parse exception, including one for a null string, yields false.
        val formatter = SimpleDateFormat("yyyy-MM-dd")
        return try {
            formatter.parse(dateStr)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 结算账户类型
     */
    private fun initCustomOptionPicker() {
        // The index from the picker points into `options1Items` as trimmed by `initView`, so the
        // same position maps to different codes depending on `authType`.
        pvCustomOptions = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, options2, options3, v ->
                KLog.d(TAG, "OptionsPickerBuilder options1 = $options1")
                //返回的分别是三个级别的选中位置
                tv_settlement_account_type.text = options1Items[options1].pickerViewText
                authViewModel.settleAccountType.value = options1Items[options1].nameType
                selectOptions = options1
                // nameType "2" is the private account without a legal representative. It swaps
                // which detail section is visible, and saveDraft checks the same code to choose which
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
                // The custom layout replaces the default buttons: finish calls `returnData`, which
                // fires the select listener, and then dismisses; cancel only dismisses. Tapping
                // outside does not cancel.
                tvSubmit.setOnClickListener {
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
        // The list must be set before `show`, otherwise the picker has nothing to display.
        pvCustomOptions?.setPicker(options1Items)
        pvCustomOptions?.show()
    }

    /**
     * 下载授权模板
     */
    @AfterPermissionGranted(XsConstant.PermissionSelectCode.RC_WRITE_STORAGE)
    private fun downloadAuthorizationTemplate() {
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        ) {
            val dirPath: String = Environment.getExternalStorageDirectory().path.toString() + "/XsDownload/" + "authorization_template.pdf"
            val deleteFile = File(dirPath)
            PicUtil.DeleteFile(deleteFile)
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
                this, getString(R.string.rationale_write_storage), XsConstant.PermissionSelectCode.RC_WRITE_STORAGE, *perms
            )
        }
    }

    /**
     * Receives the single fix requested by `getLocation`. A valid fix sends the submit request
     * straight away, so each successful submit click produces one request. A failed fix only shows
     * a toast.
     */
    override fun onLocationChanged(tencentLocation: TencentLocation?, error: Int, reason: String?) {
        AppConfig.mLocation.setLocationData(tencentLocation)

        if (AppConfig.mLocation.isLocation()) {
            companyRequest()
        }else{
            showToast("获取位置信息失败，请重新获取", CustomToast.ERROR)
        }

        Log.e(TAG, "error = $error  ,reason = $reason ")
    }

    /**
     * Required by `TencentLocationListener`; status updates are not used.
     */
    override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {

    }

    //定位匹配
    @AfterPermissionGranted(RC_ADDRESS_LOCATION_PERM)
    fun goToLocation() {
        TencentMapInitializer.setAgreePrivacy(true)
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
            locationTencentManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)
            locationTencentManager.requestSingleFreshLocation(request, object : TencentLocationListener {

                override fun onLocationChanged(p0: TencentLocation?, p1: Int, p2: String?) {
                    AppConfig.mLocation.setLocationData(p0)
                    // The loading indicator is closed even when the activity is finishing. The
                    // location cache and the map launch happen only while the activity is still
                    // alive.
                    closeLoading()
                    if (!isFinishing && !isDestroyed) {
                        cityTem = AppConfig.mLocation.city
                        latTem = AppConfig.mLocation.latitude
                        lontTem = AppConfig.mLocation.longitude
                        // The result comes back under ADDRESS_SELECTION_CODE.
                        startActivityForResult<UenChooseAddressActivityTencent>(
                            ADDRESS_SELECTION_CODE,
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
                RC_ADDRESS_LOCATION_PERM,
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
         * The picker shows the label, while `nameType` is the code stored in `settleAccountType`.
         */
        override fun getPickerViewText(): String {
            return name
        }
    }

    /**
     * 存草稿：离开页面时把已填内容存入 DataCacheManager，下次打开时恢复
     */
    private fun saveDraft() {
        // Saves only the license, MCC, term, settlement-type and person fields. Beneficiary data,
        // equity ratio and addresses are not saved, so they come back empty when the draft is
        // restored.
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
        // Uses the same split as `companyRequest`: type "2" keeps the ID and authorization fields,
        // and other types keep only the license person.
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
        // Uses the key that `initDataData` reads and that a successful submit removes.
        DataCacheManager.update("buss_license_" + shopId, smallVRequest)
    }
}
