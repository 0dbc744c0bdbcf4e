/*
 * Collects a merchant's real-name details and submits them: ID card photos read by OCR, name, ID
 * number, certificate region, address and validity dates, a debit card read from a photo with its
 * bank and branch, the reserved phone, the bank opening area and the business address. initView
 * reads the intent extras, shapes the layout by process_type and fills the form through
 * updateData, using either the server record or a locally saved draft. Picker and camera taps come
 * back through onActivityResult, keyed by request code. Images are compressed into the shared
 * CameraResult holder before OCR reads its base64. The next button runs isOpenTip, then postData,
 * location and smallVRequest. onDestroy saves a draft unless the record already has an auth state.
 */
package com.xs.wfm.ui.agent.small

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnOptionsSelectListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.megvii.demo.encapsulation.IdCardDetectManager
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer
import com.talnevel.camera.CameraActivity
import com.talnevel.camera.CameraResult
import com.talnevel.utilslib.image.compress.RxCompress
import com.talnevel.utilslib.tools.UNetworkUtils
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.hideKeyboard
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.template.ext.showToast
import com.xs.template.ext.takeColor
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.utils.EditFormatUtil
import com.xs.template.utils.KLog
import com.xs.template.utils.VerifyUtils
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.DataCacheManager
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.bean.RecognizePicRequest
import com.xs.wfm.bean.RecognizePicResponse
import com.xs.wfm.bean.Record
import com.xs.wfm.bean.SmallVGetBean
import com.xs.wfm.bean.SmallVRequest
import com.xs.wfm.ui.LocationTencentManager
import com.xs.wfm.ui.agent.CommitStatusActivity
import com.xs.wfm.ui.agent.company.AgentCompanyAuthActivity
import com.xs.wfm.ui.agent.company.AgentCompanyAuthViewModel
import com.xs.wfm.ui.agent.company.AgentCompanyStoresInfoActivity
import com.xs.wfm.ui.agent.small.map.UenChooseAddressActivityTencent
import com.xs.wfm.ui.common.ChooseBankBranchActivity
import com.xs.wfm.ui.region.RegionSelectModel
import com.xs.wfm.util.BitmapUtil
import com.xs.wfm.util.loadImageH
import com.xs.wfm.widget.BottomDialog
import com.xs.wfm.widget.CommonDialog
import com.xs.wfm.widget.CommonDialogFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.android.synthetic.main.activity_agent_auth_small.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/** 代开通-小微商户开通-个人进件-实名信息 */
class AgentSmallAuthActivity : UenLoadingActivity(), EasyPermissions.PermissionCallbacks, TencentLocationListener {

    /**
     * Holds the form's LiveData (ID card URLs, the three region sets, the branch and the business
     * coordinates) and makes the OCR, card lookup and submit calls. authViewModel supplies the MCC
     * lists and keeps the chosen shopMccCode.
     */
    private lateinit var smallAuthViewModel: AgentSmallAuthViewModel
    internal lateinit var authViewModel: AgentCompanyAuthViewModel
    /**
     * Either FRONT or BACK. It is set when an ID card side is tapped and is read later by
     * onActivityResult to measure the matching frame, and by idCardRecognition to choose which
     * fields to fill. It keeps its last value after a bank card or branch result.
     */
    @JvmField
    var photoType = ""
    internal val dialogFragment = CommonDialogFragment.newInstance()
    /**
     * ID number loaded by updateData. When isauth is "1", "2" or "3", idCardRecognition compares
     * it with the number OCR returns from a new front photo.
     */
    private var idNo: String? = null
    private var shopId: String? = null
    private var shopProperty: String? = null
    private var authTyp: String? = null
    /**
     * Auth state from the loaded record. smallVRequest sets it to "1" on a successful submit.
     * onDestroy saves a draft only while it is null, blank or "0".
     */
    private var isauth: String? = null
    private var shopStatus: String? = null
    private var errorReason: String? = null
    private var imageUri: Uri? = null
    /**
     * Built when the activity is constructed. initConfig is called on it before each ID or bank
     * card photo flow, and startDetect is called from the ID card chooser.
     */
    private var idCardDetectManager = IdCardDetectManager(this, 2)

    /** 是否需要第三方进件标识 Y:需要 */
    private var isSupportEngagePic: String? = null

    /**
     * CODE_CARD_PHOTOGRAPH is the request code that onActivityResult sends to bankCardRecognition.
     * FRONT and BACK are the photoType values, and they are also sent as the type inside
     * IdentityBean.
     */
    companion object {
        /** 请求代码-命名含义（方便管理）-在onActivityResult需要针对操作进行标识 */
        const val CODE_CARD_PHOTOGRAPH = 0x04

        /** 正反面 */
        const val FRONT = "2"
        const val BACK = "3"
    }

    override fun bindLayout() = R.layout.activity_agent_auth_small

    override fun initView() {
        // Both view models come straight from AndroidViewModelFactory.create rather than
        // ViewModelProvider.get, so they are not kept in the activity's ViewModelStore. A
        // recreated activity starts with empty LiveData.
        smallAuthViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AgentSmallAuthViewModel::class.java)
        authViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AgentCompanyAuthViewModel::class.java)
        setTitleText("实名信息")
        // These helpers insert spaces while the user types. That is why the ID number and phone
        // are read back with takeTextWithOutSpace when submitting or saving.
        EditFormatUtil.idCardAddSpace(et_id_no)
        EditFormatUtil.phoneNumAddSpace(et_card_phone)

        // Any of these extras may be null. A null shopId still builds the draft key, and a null
        // process_type matches no branch below.
        authTyp = intent?.getStringExtra("process_type")
        shopId = intent?.getStringExtra("shopId")
        shopProperty = intent?.getStringExtra("shopProperty")
        shopStatus = intent?.getStringExtra("shopStatus")
        errorReason = intent?.getStringExtra("errorReason")
        KLog.d(TAG, "shopProperty = $shopProperty")

        /** 公司和个人共用这个页面，根据传值判断进件类型*/
        when (authTyp) {
            "individual_all", "company_all" -> {
                ll_company_head.show()
                btn_next_step.text = "下一步"
                rl_type_small_business_info.visibility = View.GONE
            }
            "small_v" -> {
                ll_company_head.hide()
                btn_next_step.text = "提交"
                rl_type_small_business_info.visibility = View.VISIBLE

                //// 审核失败
                if (shopStatus == "2") {
                    ll_card_msg.visibility = View.GONE
                    con_check_error_view.visibility = View.VISIBLE
                    tv_error_reason.text = errorReason
                }

            }
        }
        // initPhotoError runs first so its StrictMode policy is in place before any image flow.
        // initDataData fills the form asynchronously, while initListener wires every tap right
        // away.
        initPhotoError()
        initDataData()
        initListener()
    }

    private fun initDataData() {
        // The server copy is used only when its isauth is set and is not "0". Otherwise the local
        // draft that saveDraft saved under "small_v_<shopId>" is restored, so an unfinished form
        // comes back on the next visit.
        smallAuthViewModel.smallVGetData(SmallVGetBean(shopProperty, shopId)) { request ->
            isauth = request?.isauth
            //// 需要第三方“进件”，则把按钮文字改成“下一步”
            isSupportEngagePic = "Y"
            // Once the button says next step, smallVRequest sends a successful small_v submit on
            // to the store info screen instead of the status page.
            if (!isSupportEngagePic.isNullOrBlank() && isSupportEngagePic == "Y") {
                btn_next_step.text = "下一步"
            }
            if (request == null || request.isauth == "0" || request.isauth.isNullOrBlank()) {
                // The key must match the one written in saveDraft and removed after submit. A null
                // shopId gives the key "small_v_null", which is shared by every shop without an
                // id.
                val oldRequest = DataCacheManager["small_v_$shopId"]
                if (oldRequest != null) {
                    updateData(oldRequest)
                }
            } else {
                updateData(request)
            }
        }
    }

    /**
     * Copies a record into the form and keeps it in smallVRequest, whose record is reused as the
     * business address at submit time. The shop name and MCC name are written only when the type
     * is not "small_v" and the status is not "2". An isauth of "1", "2" or "3" locks the name and
     * ID fields. The reload icon appears only when both cardUrl and cardNo are present.
     */
    private fun updateData(request: SmallVRequest?) {
        smallVRequest = request
        if (authTyp != "small_v" && shopStatus != "2") {
            et_shop_name.setText(request?.shopName)
            tv_type_small_business_info.text = request?.mccName
        }
        if (request?.isauth == "1" || request?.isauth == "2" || request?.isauth == "3") {
            et_id_name.isEnabled = false
            et_id_no.isEnabled = false
        }
        if (!request?.frontOfIdCard.isNullOrBlank()) {
            smallAuthViewModel.frontOfIdCard.value = request?.frontOfIdCard
            tv_front_upload.text = "重新上传"
            tv_front.hide()
        }
        if (!request?.backOfIdCard.isNullOrBlank()) {
            smallAuthViewModel.backOfIdCard.value = request?.backOfIdCard
            tv_back_upload.text = "重新上传"
            tv_back.hide()
        }
        iv_front_icon.showImage(request?.frontOfIdCard)
        iv_back_icon.showImage(request?.backOfIdCard)
        iv_bank_card_icon.loadImageH(request?.cardUrl)
        if (!request?.cardUrl.isNullOrBlank()) {
            if (!request?.cardNo.isNullOrBlank()) {
                ivReload.show()
            }
        }
        smallAuthViewModel.cardUrl.value = request?.cardUrl
        et_id_name.setText(request?.name)
        et_id_no.setText(request?.idNo)
        idNo = request?.idNo
        var region: String? = null
        // The region is restored only when all three levels have both a code and a name. For
        // example, if province and city are complete but districtName is blank, the view-model
        // regions stay as they were and tv_id_region is cleared to null.
        if (!(request?.provinceName.isNullOrBlank() || request?.province.isNullOrBlank()) && !(request?.cityName.isNullOrBlank() || request?.city.isNullOrBlank()) && !(request?.districtName.isNullOrBlank() || request?.district.isNullOrBlank())) {
            smallAuthViewModel.province.value = Address(request?.province, request?.provinceName)
            smallAuthViewModel.city.value = Address(request?.city, request?.cityName)
            smallAuthViewModel.county.value = Address(request?.district, request?.districtName)
            region = "${request?.provinceName}${request?.cityName}${request?.districtName}"
        }
        tv_id_region.text = region
        et_id_address.setText(request?.certAddress)
        tv_id_start_time.text = request?.certStartTime
        tv_id_end_time.text = request?.certEndTime
        et_card_no.text = request?.cardNo
        tv_bank_name.text = request?.bankName
        et_card_phone.setText(request?.mobile)
        tv_bank_branch_name.text = request?.bankBranchName
        // Rebuilds cardData from the saved fields. The branch picker then has parentBankNo, and
        // isOpenTip finds cardUrl, without the card being scanned again.
        cardData = RecognizePicResponse(request?.bankCode, request?.bankName, request?.bankNo, request?.cardNo, request?.cardType, request?.name, request?.idNo, request?.mobile, null, null, null, null, request?.parentBankNo, request?.cardUrl, null)
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initListener() {
        // This overlay is shown during OCR calls. Its empty click handler takes the taps so they
        // never reach the form underneath.
        v_prohibit_click.click { }
        // Each ID side first records photoType, then configures the detector and opens the
        // permission-gated chooser. The front passes 1 to initConfig and the back passes 2.
        cv_auth_front_pic.click {
            photoType = FRONT
            it.hideKeyboard()
            idCardDetectManager.initConfig(true, 1)
            showPicChooseDialog()
        }
        cv_auth_back_pic.click {
            photoType = BACK
            it.hideKeyboard()
            idCardDetectManager.initConfig(true, 2)
            showPicChooseDialog()
        }
        ll_id_region.click {
            it.hideKeyboard()
            selectRegionDialog()
        }
        ll_id_start_time.click {
            it.hideKeyboard()
            pickDateDialog(tv_id_start_time, "生效时间")
        }
        ll_id_end_time.click {
            it.hideKeyboard()
            pickDateDialog(tv_id_end_time, "失效时间")
        }
        // The reload icon and the card image both open the bank card chooser behind the 1001
        // camera and storage permission.
        ivReload.click {
            it.hideKeyboard()
            idCardDetectManager.initConfig(true, 1)
            showPicChoose()
        }
        cv_bank_card_pic.click {
            it.hideKeyboard()
            idCardDetectManager.initConfig(true, 1)
            showPicChoose()
        }
        // Looks up bank details from the typed card number instead of from a photo.
        ll_bank_name.click {
            it.hideKeyboard()
            getCardInfo()
        }
        iv_tip.click {
            it.hideKeyboard()
            phoneHintDialog()
        }

        //下一步
        btn_next_step.click {
            // isOpenTip returns true after showing a toast for the first missing field, so
            // postData runs only on a complete form.
            if (!isOpenTip()) {
                postData()
            }
        }
        rl_type_small_business_info.click(MccLayoutClickListener(this))

        // A branch can be chosen only after cardData carries parentBankNo, which comes from card
        // OCR, card lookup or a restored record. The result returns under request code 100.
        ll_bank_branch_name.click {
            /** 必须要在父支行号弹窗后才可操作支行**/
            if (cardData?.parentBankNo.isNullOrBlank()) {
                showToast("请先选择开户银行")
                return@click
            }

            startActivityForResult<ChooseBankBranchActivity>(100, "parentBankNo" to cardData?.parentBankNo)
        }
        ll_bank_open_area.click {
            it.hideKeyboard()
            selectOpenAreaRegionDialog()
        }
        llDetailAddress.click {
            it.hideKeyboard()
            // Coordinates from an earlier fix or map pick let the map picker open at once with
            // request code 257. Otherwise goToLocation gets a fix first and then opens the map
            // picker itself.
            if (latTem != 0.0 && lontTem != 0.0 && cityTem != null) {
                startActivityForResult<UenChooseAddressActivityTencent>(257, XsConstant.AddressEntity.CITY to cityTem, XsConstant.AddressEntity.LATITUDE to latTem, XsConstant.AddressEntity.LONGTITUDE to lontTem, XsConstant.AddressEntity.DISTRICT to addressTem, XsConstant.AddressEntity.CITY_NAME to nameKeyTem)
            } else {
                goToLocation()
            }
        }
        ll_business_area.click {
            it.hideKeyboard()
            selectBusinessAreaRegionDialog()
        }
    }

    /**提交数据 */
    internal fun postData() {
        if (UNetworkUtils.isConnected(this)) {
            if (!isLocationEnabled()) {
                showToast("需要开启定位权限，请您开启定位权限配置！")
                return
            }
            /** 如果持续定位，则直接拿持续定位的数据，否则进件前进行定位*/
            if (XsConstant.AppConfig.mLocation.isLocation()) {
                smallVRequest()
            } else {
                location()
            }
        }
    }

    /** 身份证或银行卡照片*/
    @AfterPermissionGranted(1001)
    private fun showPicChoose() {
        // Opens the bank card photo chooser, whose buttons are wired by
        // PicChooseDialogInitializer. The dialog cannot be dismissed by touching outside it.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // It must equal the @AfterPermissionGranted value so this method runs again
            // after the grant. onPermissionsDenied groups it with RC_CAMERA.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_storage), 1001, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        BottomDialog(this, R.layout.dialog_choose_idphoto).apply {
            handle(PicChooseDialogInitializer(this@AgentSmallAuthActivity))
            setCanceledOnTouchOutside(false)
            show()
        }
    }

    /**
     * Turns a portrait image landscape and fits it to the frame measured in onActivityResult. For
     * example, a 600x900 bitmap has width < height, so it is rotated -90 degrees to 900x600 and
     * then zoomed to imgWidth by imgHeight. A 900x600 image is only zoomed. A null bitmap counts
     * as 0 by 0, so it takes the zoom-only branch.
     */
    private fun processBitmap(): Bitmap? {

        return if ((CameraResult.bitmap?.width ?: 0) < (CameraResult.bitmap?.height ?: 0)) {
            val bitmap = BitmapUtil.rotateBitmap(CameraResult.bitmap, -90)
            BitmapUtil.zoomImage(bitmap, imgWidth, imgHeight)
        } else {
            BitmapUtil.zoomImage(CameraResult.bitmap, imgWidth, imgHeight)
        }
    }

    /**商户主营类型三级联动*/
    internal fun showMccPicker() {
        // The three lists are parallel, so indexes (i, j, k) address mccList3[i][j][k]. If the
        // chosen second level has no third-level entries, nothing is stored. Otherwise the
        // selected text is mapped to a code by getMccCode and kept in shopMccCode, which isOpenTip
        // requires for "small_v".
        val options = OptionsPickerBuilder(this, OnOptionsSelectListener { options1, option2, options3, v ->
            val second = authViewModel.mccList3[options1]
            if (second[option2].isEmpty()) {
                return@OnOptionsSelectListener  //不能选第三级数据的时候主营类型为空
            }

            //返回的分别是三个级别的选中位置
            val content = authViewModel.mccList3[options1][option2][options3]
            KLog.d(TAG, content)
            val mccCode = authViewModel.getMccCode(content)
            authViewModel.shopMccCode.value = mccCode
            tv_type_small_business_info.text = content
        }).setTitleText("选择主营类型").setTitleColor(takeColor(R.color.c242424)).setTitleSize(17).setSubmitText("确定").setSubmitColor(takeColor(R.color.cAgreeButton)).setCancelText("取消").setCancelColor(takeColor(R.color.c464646)).setSubCalSize(14).build<Any>()
        options.setPicker(authViewModel.mccList1, authViewModel.mccList2, authViewModel.mccList3)
        options.show()
    }


    /**
     * The most recent card from OCR, lookup or a restored record. It supplies the card type, bank
     * codes, parentBankNo and photo URL for submitting and for saving the draft.
     */
    private var cardData: RecognizePicResponse? = null
    private fun getCardInfo() {
        val cardNo = et_card_no.text.trim().toString()
        // Card numbers shorter than 15 characters are rejected before any request. For example, a
        // 14-digit entry shows the re-upload toast.
        if (cardNo.length < 15) {
            showToast("请重新上传银行卡")
            return
        }
        // Only a response with cardType "DC" is accepted. The lookup replaces cardData, so the
        // earlier photo URL is saved first and put back afterwards. Without that, isOpenTip would
        // ask for the card photo again.
        smallAuthViewModel.getCardInfo(cardNo) {
            //OCR返回数据的
            if (it == null || it.cardType != "DC") {
                showToast("请绑定借记卡")
                return@getCardInfo
            }
            val cardUrl = cardData?.cardUrl
            cardData = it
            cardData?.cardUrl = cardUrl
            tv_bank_name.text = it.bankName
        }
    }

    /**
     * Record loaded by updateData. Its business address wins at submit time when its addrDetail is
     * filled.
     */
    private var smallVRequest: SmallVRequest? = null
    private var cityTem: String? = null
    /**
     * cityTem, latTem, lontTem, addressTem and nameKeyTem hold the last fix or map pick. They are
     * filled by goToLocation and by result 257, and 0.0 coordinates mean nothing has been picked
     * yet.
     */
    private var latTem: Double? = 0.0
    private var lontTem: Double? = 0.0
    private var addressTem: String? = ""
    private var nameKeyTem: String? = ""


    /**
     * Builds the full request from the shared location (the payer fields), the trimmed form text,
     * the view-model regions, cardData, the MCC code, the branch and the bank area, then sends it
     * by process type. Each success callback sets isauth to "1" before finish(), so onDestroy does
     * not save a draft. It also deletes the stored draft, posts "finish" on the default EventBus
     * and returns RESULT_OK.
     */
    private fun smallVRequest() {
        val businessAddress = Record()
        businessAddress.apply {
            province = smallAuthViewModel.businessProvince.value?.name
            provinceCode = smallAuthViewModel.businessProvince.value?.code
            city = smallAuthViewModel.businessCity.value?.name
            cityCode = smallAuthViewModel.businessCity.value?.code
            county = smallAuthViewModel.businessCountry.value?.name
            countyCode = smallAuthViewModel.businessCountry.value?.code
            addrDetail = smallAuthViewModel.businessAddrDetail.value
            latitude = smallAuthViewModel.latitude.value
            longitude = smallAuthViewModel.longitude.value
        }
        val request = SmallVRequest().apply {
            shopId = this@AgentSmallAuthActivity.shopId
            shopProperty = this@AgentSmallAuthActivity.shopProperty

            /** 从接口获取到的精准定位*/
            payerProvince = XsConstant.AppConfig.mLocation.province
            payerCity = XsConstant.AppConfig.mLocation.city
            payerDistrict = XsConstant.AppConfig.mLocation.county
            payerAddress = XsConstant.AppConfig.mLocation.address
            latitude = XsConstant.AppConfig.mLocation.latitude.toString()
            // The shared coordinates are numbers and are sent as their decimal text.
            longitude = XsConstant.AppConfig.mLocation.longitude.toString()
            shopName = et_shop_name.text.trim().toString()
            name = et_id_name.text.trim().toString()
            idNo = et_id_no.takeTextWithOutSpace()
            frontOfIdCard = smallAuthViewModel.frontOfIdCard.value
            backOfIdCard = smallAuthViewModel.backOfIdCard.value
            certStartTime = tv_id_start_time.text.trim().toString()
            certEndTime = tv_id_end_time.text.trim().toString()
            province = smallAuthViewModel.province.value?.code
            provinceName = smallAuthViewModel.province.value?.name
            city = smallAuthViewModel.city.value?.code
            cityName = smallAuthViewModel.city.value?.name
            district = smallAuthViewModel.county.value?.code
            districtName = smallAuthViewModel.county.value?.name
            certAddress = et_id_address.text.trim().toString()
            cardType = cardData?.cardType
            cardNo = et_card_no.text.trim().toString()
            cardUrl = cardData?.cardUrl
            bankName = tv_bank_name.text.trim().toString()
            bankCode = cardData?.bankCode
            bankNo = cardData?.bankNo
            parentBankNo = cardData?.parentBankNo
            mobile = et_card_phone.takeTextWithOutSpace()
            mccCode = authViewModel.shopMccCode.value
            bankBranchName = smallAuthViewModel.bankBranchName.value
            bankBranchNo = smallAuthViewModel.bankBranchNo.value
            bankProvinceCode = smallAuthViewModel.bankProvince.value?.code
            bankProvince = smallAuthViewModel.bankProvince.value?.name
            bankCityCode = smallAuthViewModel.bankCity.value?.code
            bankCity = smallAuthViewModel.bankCity.value?.name
            bankCountyCode = smallAuthViewModel.bankCountry.value?.code
            bankCounty = smallAuthViewModel.bankCountry.value?.name
            /** 经营地址*/
            this.record = if (smallVRequest?.record?.addrDetail.isNullOrBlank()) businessAddress else smallVRequest?.record
        }
        Log.d(TAG, "smallVRequest() called")
        when (authTyp) {
            "individual_all", "company_all" -> {
                smallAuthViewModel.companyPre(request, btn_next_step) {
                    isauth = "1"
                    if (null != DataCacheManager["small_v_$shopId"]) {
                        DataCacheManager.remove("small_v_$shopId")
                    }
                    startActivity<AgentCompanyAuthActivity>("process_type" to authTyp, "shopId" to shopId, "shopProperty" to shopProperty, "shopName" to et_shop_name.text.trim().toString(), "businessAddress" to businessAddress, "userReallyName" to et_id_name.text.trim().toString())
                    EventBus.getDefault().post("finish")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            "small_v" -> {
                smallAuthViewModel.smallVSubmit(request, btn_next_step) {
                    isauth = "1"
                    if (null != DataCacheManager["small_v_$shopId"]) {
                        DataCacheManager.remove("small_v_$shopId")
                    }

                    //// 根据接口的返回
                    if (isSupportEngagePic == "Y") { //去第三方进件
                        startActivity<AgentCompanyStoresInfoActivity>("process_type" to authTyp, "shopId" to shopId, "shopProperty" to shopProperty, "shopName" to et_shop_name.text.trim().toString(), "KEY_FOR_SMALL_JINJIAN" to true)
                    } else { //直接回执页
                        startActivity<CommitStatusActivity>("title" to "小微商户开通", "status" to CommitStatusActivity.SMALL, "shopId" to shopId)
                    }
                    EventBus.getDefault().post("finish")
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
            else -> showToast("未获取到代开商户类型")
        }
    }

    /**
     * Size of the ID frame for the side in photoType, measured on each OK result. Both stay 0
     * until the first result arrives.
     */
    private var imgWidth = 0
    private var imgHeight = 0

    /** 识别身份证信息*/
    internal fun idCardRecognition() {
        v_prohibit_click.show()
        smallAuthViewModel.idCardRecognition(IdentityBean(photoType, CameraResult.base64, shopId)) {
            v_prohibit_click.hide()
            if (it) {
                val bitmap = processBitmap()
                if (photoType == FRONT) {
                    iv_front_icon.show()
                    //照片识别之后，如果身份证输入框有数据时需要判断OCR返回的身份证是否与已输入的身份证一致
                    if ((isauth == "1" || isauth == "2" || isauth == "3") && idNo != smallAuthViewModel.idNo.value) {
                        showToast("身份信息不一致")
                        smallAuthViewModel.frontOfIdCard.value = null
                        iv_front_icon.hide()
                        tv_front_upload.text = "点击上传"
                        tv_front.show()
                        return@idCardRecognition
                    }
                    et_id_name.setText(smallAuthViewModel.userRealName.value)
                    et_id_no.setText(smallAuthViewModel.idNo.value)
                    et_id_address.setText(smallAuthViewModel.certAddress.value) //地址
                    iv_front_icon.setImageBitmap(bitmap)
                    tv_front_upload.text = "重新上传"
                    tv_front.hide()
                } else {
                    tv_id_start_time.text = smallAuthViewModel.certStartTime.value
                    tv_id_end_time.text = smallAuthViewModel.certEndTime.value
                    iv_back_icon.setImageBitmap(bitmap)
                    tv_back_upload.text = "重新上传"
                    tv_back.hide()
                }
            }
        }
    }

    /** 照片证件选择，权限申请*/
    @AfterPermissionGranted(XsConstant.PermissionSelectCode.RC_CAMERA)
    private fun showPicChooseDialog() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Matches the annotation above so the chooser reopens after the grant.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_storage), XsConstant.PermissionSelectCode.RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        BottomDialog(this, R.layout.dialog_auth_tips).apply {
            handle { dialog, view ->
                view.findViewById<View>(R.id.tv_take_photo)?.click {
                    dialog.dismiss()
                    idCardDetectManager.startDetect()
                }
                view.findViewById<View>(R.id.tv_album)?.click {
                    dialog.dismiss()
                    startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 0)
                }
            }
            show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result returns before anything else, so the frame sizes and form
        // stay as they were.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        //正反后后面图片位置可能有变动，要重新获取位置信息
        when (photoType) {
            FRONT -> {
                imgWidth = fl_id_front?.width ?: 0
                imgHeight = fl_id_front?.height ?: 0
            }
            BACK -> {
                imgWidth = fl_id_back?.width ?: 0
                imgHeight = fl_id_back?.height ?: 0
            }
        }

        // Code 0 is a gallery image that still needs reading and compressing. Code 2 carries the
        // photo as bytes in the "idcardimg_bitmap" extra. Both end in idCardRecognition.
        // CODE_CARD_PHOTOGRAPH goes straight to bankCardRecognition, which reads CameraResult as
        // it already stands.
        when (requestCode) {
            CODE_CARD_PHOTOGRAPH -> bankCardRecognition()
            0 ->
                data?.data?.let {
                    this.uploadPictures(it) {
                        idCardRecognition()
                    }
                }
            2 -> {
                val compressBytes = data?.getByteArrayExtra("idcardimg_bitmap")
                if (compressBytes == null || compressBytes.isEmpty()) {
                    showToast("上传失败，请重新拍照", CustomToast.ERROR)
                    return
                }
                identityCompression(compressBytes) {
                    idCardRecognition()
                }
            }
            100 -> {
                // The branch name and number come back from ChooseBankBranchActivity. The name is
                // also shown, and isOpenTip checks that label.
                smallAuthViewModel.bankBranchName.value = data?.getStringExtra("bankBranchName")
                smallAuthViewModel.bankBranchNo.value = data?.getStringExtra("bankBranch")
                tv_bank_branch_name.text = smallAuthViewModel.bankBranchName.value
            }
            257 -> {
                // The map pick is kept in the temporary fields so the next tap reopens the picker
                // at this point. The business latitude and longitude are stored as text because
                // that is how Record carries them.
                latTem = data?.getDoubleExtra(XsConstant.AddressEntity.LATITUDE, 0.0)
                lontTem = data?.getDoubleExtra(XsConstant.AddressEntity.LONGTITUDE, 0.0)
                addressTem = data?.getStringExtra(XsConstant.AddressEntity.DISTRICT)
                nameKeyTem = data?.getStringExtra(XsConstant.AddressEntity.CITY_NAME)
                KLog.i("locationTench", "smallAuthViewModel-> name:" + latTem + " address:" + addressTem)
                smallAuthViewModel.latitude.value = latTem.toString()
                smallAuthViewModel.longitude.value = lontTem.toString()
                smallAuthViewModel.businessAddrDetail.value = addressTem
                et_detail_address.text = addressTem
            }
        }
    }

    /** 银行卡识别*/
    internal fun bankCardRecognition() {

        v_prohibit_click.show()
        // Success needs a response with cardType "DC". The second lambda handles failures and only
        // lifts the tap blocker.
        smallAuthViewModel.bankCardRecognition(RecognizePicRequest("1", CameraResult.base64, shopId), { //卡片类型 1-借记卡，2-信用卡
            v_prohibit_click.hide()
            if (it != null && it.cardType == "DC") {
                // A card of another bank drops the branch chosen for the old one
                if (cardData?.bankName != it.bankName) {
                    smallAuthViewModel.bankBranchName.value = ""
                    smallAuthViewModel.bankBranchNo.value = ""
                    tv_bank_branch_name.text = ""
                }
                // The OCR result replaces cardData whole, including its cardUrl, which isOpenTip
                // later requires.
                cardData = it

                et_card_no.text = it.cardNo
                tv_bank_name.text = it.bankName
                iv_bank_card_icon.loadImageH(it.cardUrl)
                ivReload.show()
            } else {
                showToast("请绑定借记卡")
            }
        }, {
            v_prohibit_click.hide()
        })
    }

    /**
     * 对拍照得到的图片进行压缩
     */
    private fun identityCompression(compressBytes: ByteArray, onSuccess: () -> Unit) {
        // Compresses on the io scheduler with the limit 1000 passed to toBytes, and delivers the
        // result on the main thread. CameraResult's bitmap, bytes and base64 are all set before
        // onSuccess, because recognition and processBitmap read them. An empty result does nothing
        // at all. Errors in the stream are only logged. The catch here covers only failures while
        // setting the stream up.
        try {
            RxCompress.get().toBytes(compressBytes, 1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bytes ->
                    if (bytes != null && bytes.isNotEmpty()) {
                        CameraResult.bitmap = BitmapUtil.bytes2Bimap(bytes)
                        CameraResult.bytes = bytes
                        CameraResult.base64 = RxCompress.byteToBase64(bytes)
                        onSuccess()
                    }
                }, { KLog.e(TAG, it.message) })
        } catch (e: Exception) {
            KLog.e(TAG, e.toString())
        }
    }

    /**
     * 从相册获取图片，然后进行压缩
     */
    internal fun uploadPictures(uri: Uri, onSuccess: () -> Unit) {
        // The whole image is read into memory on the calling thread before compression starts.
        // Closing the stream in finally therefore does not affect the asynchronous step. A null
        // stream or any read error is only logged, and onSuccess is not called.
        var inputStream: InputStream? = null
        try {
            inputStream = contentResolver?.openInputStream(uri)//通过对应的URI获取到的是InputStream流
            if (inputStream != null) {
                val compressBytes = getBytes(inputStream)
                RxCompress.get().toBytes(compressBytes, 1000)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<ByteArray?> {
                        override fun accept(compressBytes: ByteArray?) {
                            if (compressBytes != null && compressBytes.isNotEmpty()) {
                                KLog.d(TAG, "compressBytes size = ${compressBytes.size}")
                                CameraResult.bitmap = BitmapUtil.bytes2Bimap(compressBytes)
                                CameraResult.bytes = compressBytes
                                CameraResult.base64 = RxCompress.byteToBase64(compressBytes)
                                onSuccess()
                            }

                        }
                    }, Consumer<Throwable> { KLog.e(TAG, it.message) })
            }
        } catch (e: Exception) {
            KLog.e(TAG, e.message)
        } finally {
            inputStream?.close()
        }
    }

    @Throws(IOException::class)
    fun getBytes(inputStream: InputStream): ByteArray {//读取流中的全部字节
        val byteArrayOutputStream = ByteArrayOutputStream()//创建合并输出流
        val buffer = ByteArray(1024)//缓冲数组 每次存取1024个字节
        var len = inputStream.read(buffer)
        while (len != -1) {
            byteArrayOutputStream.write(buffer, 0, len)//合并存储
            len = inputStream.read(buffer)//循环读取
        }
        return byteArrayOutputStream.toByteArray()
    }

    /** 照片上传需要 */
    private fun initPhotoError() {
        // Replaces the process-wide StrictMode VM policy with one built from a fresh builder.
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    /** 时间选择器*/
    internal var pvCustomTime: TimePickerView? = null

    /**生效时间、失效时间 弹窗 **/
    internal fun pickDateDialog(tv: TextView, title: String) {
        // Shows only year, month and day. The finish button calls returnData, which calls the
        // OnTimeSelectListener, and that writes the date into the given view as yyyy-MM-dd text.
        // The cancel button closes the picker without writing anything.
        pvCustomTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            tv.text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date)
        }).setLayoutRes(R.layout.pickerview_custom_time, CustomListener { v ->
            v.findViewById<TextView>(R.id.tv_title)?.text = title
            v.findViewById<View>(R.id.tv_finish)?.click {
                pvCustomTime?.returnData()
                pvCustomTime?.dismiss()
            }
            v.findViewById<View>(R.id.iv_cancel)?.click {
                pvCustomTime?.dismiss()
            }
        }).setType(booleanArrayOf(true, true, true, false, false, false)).setTextXOffset(0, 0, 0, 40, 0, -40).setTextColorOut(takeColor(R.color.c999999)).setTextColorCenter(takeColor(R.color.c404040)).isAlphaGradient(true).build()
        pvCustomTime?.show()
    }

    /**
     * The previous choice is preselected only when province, city and county are all set, and town
     * is added when it exists. The selection is written to the certificate region LiveData that
     * smallVRequest and saveDraft read. The label joins the names, dropping county and town when
     * they are null.
     */
    private fun selectRegionDialog() {
        SelectAddressPop().apply {
            setAddressModel(RegionSelectModel())
            if (null != smallAuthViewModel.province.value && null != smallAuthViewModel.city.value && null != smallAuthViewModel.county.value) {
                if (null == smallAuthViewModel.town.value) {
                    setAddress(smallAuthViewModel.province.value, smallAuthViewModel.city.value, smallAuthViewModel.county.value)
                } else {
                    setAddress(smallAuthViewModel.province.value, smallAuthViewModel.city.value, smallAuthViewModel.county.value, smallAuthViewModel.town.value)
                }
            }
            setTown(false)
            show(supportFragmentManager, "region")
            setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
                override fun onSelected(province: Address?, city: Address?, county: Address?, town: Address?) {
                    smallAuthViewModel.province.value = province
                    smallAuthViewModel.city.value = city
                    smallAuthViewModel.county.value = county
                    smallAuthViewModel.town.value = town
                    val region = if (null == town) {
                        if (null == county) {
                            "${province?.name}${city?.name}"
                        } else {
                            "${province?.name}${city?.name}${county?.name}"
                        }
                    } else {
                        "${province?.name}${city?.name}${county?.name}${town?.name}"
                    }
                    this@AgentSmallAuthActivity.tv_id_region.text = region
                }
            })
        }
    }

    /**
     * Same flow as selectRegionDialog, but it writes the bank opening area LiveData. smallVRequest
     * sends that area, while saveDraft does not keep it.
     */
    private fun selectOpenAreaRegionDialog() {
        SelectAddressPop().apply {
            setAddressModel(RegionSelectModel())
            if (null != smallAuthViewModel.bankProvince.value && null != smallAuthViewModel.bankCity.value && null != smallAuthViewModel.bankCountry.value) {
                if (null == smallAuthViewModel.bankTown.value) {
                    setAddress(smallAuthViewModel.bankProvince.value, smallAuthViewModel.bankCity.value, smallAuthViewModel.bankCountry.value)
                } else {
                    setAddress(smallAuthViewModel.bankProvince.value, smallAuthViewModel.bankCity.value, smallAuthViewModel.bankCountry.value, smallAuthViewModel.bankTown.value)
                }
            }
            setTown(false)
            show(supportFragmentManager, "region")
            setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
                override fun onSelected(province: Address?, city: Address?, county: Address?, town: Address?) {
                    smallAuthViewModel.bankProvince.value = province
                    smallAuthViewModel.bankCity.value = city
                    smallAuthViewModel.bankCountry.value = county
                    smallAuthViewModel.bankTown.value = town

                    val region = if (null == town) {
                        if (null == county) {
                            "${province?.name}${city?.name}"
                        } else {
                            "${province?.name}${city?.name}${county?.name}"
                        }
                    } else {
                        "${province?.name}${city?.name}${county?.name}${town?.name}"
                    }
                    this@AgentSmallAuthActivity.tv_bank_open_area.text = region
                }
            })
        }
    }

    /**
     * Same flow again, for the business area. The chosen levels feed the Record that smallVRequest
     * builds when the loaded record has no address detail.
     */
    private fun selectBusinessAreaRegionDialog() {
        SelectAddressPop().apply {
            setAddressModel(RegionSelectModel())
            if (null != smallAuthViewModel.businessProvince.value && null != smallAuthViewModel.businessCity.value && null != smallAuthViewModel.businessCountry.value) {
                if (null == smallAuthViewModel.businessTown.value) {
                    setAddress(smallAuthViewModel.businessProvince.value, smallAuthViewModel.businessCity.value, smallAuthViewModel.businessCountry.value)
                } else {
                    setAddress(smallAuthViewModel.businessProvince.value, smallAuthViewModel.businessCity.value, smallAuthViewModel.businessCountry.value, smallAuthViewModel.businessTown.value)
                }
            }
            setTown(false)
            show(supportFragmentManager, "region")
            setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
                override fun onSelected(province: Address?, city: Address?, county: Address?, town: Address?) {
                    smallAuthViewModel.businessProvince.value = province
                    smallAuthViewModel.businessCity.value = city
                    smallAuthViewModel.businessCountry.value = county
                    smallAuthViewModel.businessTown.value = town
                    val region = if (null == town) {
                        if (null == county) {
                            "${province?.name}${city?.name}"
                        } else {
                            "${province?.name}${city?.name}${county?.name}"
                        }
                    } else {
                        "${province?.name}${city?.name}${county?.name}${town?.name}"
                    }
                    this@AgentSmallAuthActivity.tv_business_area.text = region
                }
            })
        }
    }

    /**
     * Shows an informational layout whose confirm button only closes it.
     */
    private fun phoneHintDialog() {
        CommonDialog(this, R.style.UenCommonDialog, R.layout.hint_card_phone)
            .handle { dialog, view ->
                view.findViewById<View>(R.id.tv_confirm)?.click {
                    dialog.dismiss()
                }
            }
            .show()
    }

    /*******************************************      权限相关处理               *************************************************/
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }


    /**
     * 1001 and 1111 are camera and storage; 1112 and 1113 are location. Any other code leaves rationale and
     * denied null.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        var rationale: String? = null
        var denied: String? = null
        when (requestCode) {
            1001, XsConstant.PermissionSelectCode.RC_CAMERA -> {
                rationale = getString(R.string.rationale_camera_storage)
                denied = getString(R.string.denied_relevant_authority)
            }
            XsConstant.PermissionSelectCode.RC_LOCATION, 1113 -> {
                rationale = getString(R.string.rationale_location)
                denied = getString(R.string.denied_relevant_authority)
            }

        }
        // Permanently denied permissions lead to a settings dialog that returns under RC_SETTINGS.
        // Otherwise a plain alert shows the denial text for that code.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setRationale(rationale)
                .setTitle("温馨提示")
                .setNegativeButton("取消")
                .setPositiveButton("前往设置")
                .setRequestCode(XsConstant.PermissionSelectCode.RC_SETTINGS).build().show()
        } else {
            val dialog = AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage(denied)
                .setPositiveButton("我知道了", null).create()
            dialog.show()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the result to EasyPermissions, which calls the callbacks above and the matching
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        /** 存储数据，方便进行下一次操作 */
        if (isauth != "0" && !isauth.isNullOrBlank()) return
        saveDraft()
    }

    /**
     * The checks run in a fixed order, and only the first failure shows a toast. The MCC code is
     * required only for "small_v". A shop name must be non-blank before verifyShopName is tried.
     * The last check needs cardData's photo URL, so a typed card number without a card photo still
     * fails.
     */
    internal fun isOpenTip(): Boolean {
        if (et_shop_name?.text?.trim()?.toString().isNullOrBlank()) {
            showToast("请输入店铺名称", CustomToast.INFO)
            return true
        } else if (authTyp == "small_v" && authViewModel.shopMccCode.value.isNullOrBlank()) {
            showToast("请选择主营类型", CustomToast.INFO)
            return true
        } else if (!VerifyUtils.verifyShopName(et_shop_name?.text?.trim()?.toString() ?: "")) {
            showToast("店铺名称不能包含特殊字符", CustomToast.INFO)
            return true
        } else if (smallAuthViewModel.frontOfIdCard.value.isNullOrBlank()) {
            showToast("请上传身份证人像照", CustomToast.INFO)
            return true
        } else if (smallAuthViewModel.backOfIdCard.value.isNullOrBlank()) {
            showToast("请上传身份证国徽照", CustomToast.INFO)
            return true
        } else if (et_id_name?.text?.trim()?.toString().isNullOrBlank()) {
            showToast("请输入姓名", CustomToast.INFO)
            return true
        } else if (et_id_no?.takeTextWithOutSpace().isNullOrBlank()) {
            showToast("请输入身份证号", CustomToast.INFO)
            return true
        } else if (tv_id_region?.text?.trim()?.toString().isNullOrBlank()) {
            showToast("请选择证件地区", CustomToast.INFO)
            return true
        } else if (et_id_address?.text?.trim()?.toString().isNullOrBlank()) {
            showToast("请输入证件地址", CustomToast.INFO)
            return true
        } else if (tv_id_start_time?.text?.trim()?.toString().isNullOrBlank()) {
            showToast("请选择生效时间", CustomToast.INFO)
            return true
        } else if (tv_id_end_time?.text?.trim()?.toString().isNullOrBlank()) {
            showToast("请选择失效时间", CustomToast.INFO)
            return true
        } else if (et_card_no?.text?.trim()?.toString().isNullOrBlank()) {
            showToast("请输入重新上传银行卡照片", CustomToast.INFO)
            return true
        } else if (tv_bank_name?.text?.trim()?.toString().isNullOrBlank()) {
            showToast("请选择所属银行", CustomToast.INFO)
            return true
        } else if (tv_bank_branch_name?.text?.trim()?.toString().isNullOrBlank()) {
            showToast("请选择所属支行", CustomToast.INFO)
            return true
        } else if (et_card_phone?.takeTextWithOutSpace().isNullOrBlank()) {
            showToast("请输入预留手机号", CustomToast.INFO)
            return true
        } else if (cardData?.cardUrl.isNullOrBlank()) {
            showToast("请上传银行卡照片", CustomToast.INFO)
            return true
        }
        return false
    }

    /**
     * 判断定位是否开启
     *
     */
    private fun isLocationEnabled(): Boolean {
        // Only the GPS provider counts. A device that locates only by network is treated as having
        // location off. If the service is missing, the result is false.
        val locationManager = getSystemService(Context.LOCATION_SERVICE)
                as? LocationManager
        val providers = locationManager?.run {
            allProviders
        }
        return locationManager?.isProviderEnabled(LocationManager.GPS_PROVIDER) ?: false
    }

    /** 数据保存*/
    private fun saveDraft() {
        // Keeps the identity fields, certificate region and bank card fields under the same
        // "small_v_<shopId>" key that initDataData reads. Location, MCC, branch, bank area and
        // business address are not kept.
        val request = SmallVRequest().apply {
            shopId = this@AgentSmallAuthActivity.shopId
            shopProperty = this@AgentSmallAuthActivity.shopProperty
            shopName = et_shop_name.text.trim().toString()
            name = et_id_name.text.trim().toString()
            idNo = et_id_no.takeTextWithOutSpace()
            frontOfIdCard = smallAuthViewModel.frontOfIdCard.value
            backOfIdCard = smallAuthViewModel.backOfIdCard.value
            certStartTime = tv_id_start_time.text.trim().toString()
            certEndTime = tv_id_end_time.text.trim().toString()
            certAddress = et_id_address.text.trim().toString()
            province = smallAuthViewModel.province.value?.code
            provinceName = smallAuthViewModel.province.value?.name
            city = smallAuthViewModel.city.value?.code
            cityName = smallAuthViewModel.city.value?.name
            district = smallAuthViewModel.county.value?.code
            districtName = smallAuthViewModel.county.value?.name
            cardUrl = cardData?.cardUrl
            cardType = cardData?.cardType
            cardNo = et_card_no?.text?.trim()?.toString()
            bankName = tv_bank_name.text.trim().toString()
            bankCode = cardData?.bankCode
            bankNo = cardData?.bankNo
            parentBankNo = cardData?.parentBankNo
            mobile = et_card_phone.takeTextWithOutSpace()
        }
        DataCacheManager.update("small_v_$shopId", request)
    }

    override fun onLocationChanged(p0: TencentLocation?, p1: Int, p2: String?) {
        // Any location update delivered to the activity itself replaces the shared location that
        // postData and smallVRequest read.
        XsConstant.AppConfig.mLocation.setLocationData(p0)
    }

    override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {
        Log.e("onStatusUpdate", "name = " + p0 + "  ,status = " + p1 + " ,desc = " + p2)
    }

    @AfterPermissionGranted(XsConstant.PermissionSelectCode.RC_LOCATION)
    fun goToLocation() {
        TencentMapInitializer.setAgreePrivacy(true)
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)) {

            // RC_LOCATION matches the annotation, so this method runs again once the grant arrives.
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location), XsConstant.PermissionSelectCode.RC_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)
            return
        }
        showLoading()
        val locationRequest = TencentLocationRequest.create()
            .setInterval(5000)
            .setAllowGPS(true)
            .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        val locationTencentManager = LocationTencentManager.getInstance()
        locationTencentManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)
        locationTencentManager.requestSingleFreshLocation(
            locationRequest,
            object : TencentLocationListener {
                override fun onLocationChanged(
                    p0: TencentLocation?,
                    p1: Int,
                    p2: String?
                ) {
                    XsConstant.AppConfig.mLocation.setLocationData(p0)
                    closeLoading()

                    if (isFinishing || isDestroyed) {
                        return
                    }
                    cityTem = XsConstant.AppConfig.mLocation.city
                    latTem = XsConstant.AppConfig.mLocation.latitude
                    lontTem = XsConstant.AppConfig.mLocation.longitude
                    startActivityForResult<UenChooseAddressActivityTencent>(257, XsConstant.AddressEntity.CITY to cityTem, XsConstant.AddressEntity.LATITUDE to latTem, XsConstant.AddressEntity.LONGTITUDE to lontTem, XsConstant.AddressEntity.DISTRICT to addressTem, XsConstant.AddressEntity.CITY_NAME to nameKeyTem)
                }

                override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {
                }
            },
            Looper.getMainLooper()
        )
    }

    @AfterPermissionGranted(1113)
    fun location() {
        TencentMapInitializer.setAgreePrivacy(true)
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)) {

            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location), 1113, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE)
            return
        }
        showLoading()
        val locationRequest = TencentLocationRequest.create()
            .setInterval(5000)
            .setAllowGPS(true)
            .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
        val locationTencentManager = LocationTencentManager.getInstance()
        locationTencentManager.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02)
        locationTencentManager.requestSingleFreshLocation(
            locationRequest,
            object : TencentLocationListener {
                override fun onLocationChanged(
                    p0: TencentLocation?,
                    p1: Int,
                    p2: String?
                ) {
                    // Refreshes the shared location that smallVRequest reads, then submits with it.
                    XsConstant.AppConfig.mLocation.setLocationData(p0)
                    closeLoading()

                    if (isFinishing || isDestroyed) {
                        return
                    }
                    // A fix that still is not a valid location only shows an error toast, and the
                    // user must tap again to retry.
                    if (XsConstant.AppConfig.mLocation.isLocation()) smallVRequest() else showToast("获取位置信息失败，请重新获取", CustomToast.ERROR)
                }

                override fun onStatusUpdate(p0: String?, p1: Int, p2: String?) {
                }
            },
            Looper.getMainLooper()
        )
    }

}
