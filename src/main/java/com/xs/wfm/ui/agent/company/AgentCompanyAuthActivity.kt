package com.xs.wfm.ui.agent.company

import android.app.DownloadManager
import android.content.IntentFilter
import android.net.Uri
import android.util.Log
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.bigkoo.pickerview.view.OptionsPickerView
import com.bigkoo.pickerview.view.TimePickerView
import com.kproduce.roundcorners.RoundButton
import com.megvii.demo.encapsulation.IdCardDetectManager
import com.tencent.map.geolocation.TencentLocationListener
import com.xs.template.utils.EditFormatUtil
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.Record
import com.xs.wfm.bean.SmallVGetBean
import com.xs.wfm.ui.agent.small.AgentSmallAuthViewModel
import com.xs.wfm.ui.common.ImageViewModel
import com.xs.wfm.util.DownloadCompleteReceiver
import pub.devrel.easypermissions.EasyPermissions

class AgentCompanyAuthActivity : UenLoadingActivity(), EasyPermissions.PermissionCallbacks, TencentLocationListener {

    private var userReallyName: String? = null
    internal var photoType: String = ""
    private var uploadType: String = ""
    private var selectOptions: Int = 0
    private var shopProperty: String? = null
    private var fromType: String? = ""
    private var shopName: String? = null
    internal var authType: String? = null
    private var spotCheckStatus: String? = null
    private var shopId: String? = null
    private var cityTem: String? = null
    internal var imageUri: Uri? = null
    private var isFinalIdAuth: Boolean = false
    private var pvCustomOptions: OptionsPickerView<SettlementTypeBean>? = null
    private var pvCustomTime: TimePickerView? = null
    private var record: Record? = null
    private var showBeneficiary: Boolean = false
    private var latTem: Double? = 0.0
    private var lontTem: Double? = 0.0
    private var addressTem: String? = ""
    private var nameKeyTem: String? = ""
    private var isFinalBeneficiary: Boolean = true
    private val options1Items: ArrayList<SettlementTypeBean> = arrayListOf(
        SettlementTypeBean("对公账户", "3"),
        SettlementTypeBean("对私非法人", "2"),
        SettlementTypeBean("对私法人", "1")
    )
    private var downLoadId: Long = -1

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
    }

    private lateinit var authViewModel: AgentCompanyAuthViewModel
    private lateinit var smallAuthViewModel: AgentSmallAuthViewModel
    private lateinit var imageViewModel: ImageViewModel

    internal var idCardDetectManager = IdCardDetectManager(this, 2)

    override fun initView() {
        // Calling the factory's create() directly builds new instances outside the ViewModelStore,
        // so they are not kept across configuration changes.
        smallAuthViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AgentSmallAuthViewModel::class.java)
        authViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AgentCompanyAuthViewModel::class.java)
        imageViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(ImageViewModel::class.java)
        EditFormatUtil.idCardAddSpace(findViewById(R.id.et_id_no))

        // 注册完成接收广播接收器
        val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        receiver = DownloadCompleteReceiver()
        registerReceiver(receiver, intentFilter)
        initPhotoError()
        setTitleText("营业执照信息")
        authType = intent?.getStringExtra("process_type")
        shopId = intent?.getStringExtra("shopId")
        shopName = intent?.getStringExtra("shopName")
        shopProperty = intent?.getStringExtra("shopProperty")
        spotCheckStatus = intent?.getStringExtra("spotCheckStatus")
        userReallyName = intent?.getStringExtra("userReallyName")
        fromType = intent?.getStringExtra("key_from_type")
        // Null when the extra is absent; a value of another type throws ClassCastException.
        record = intent?.getSerializableExtra("businessAddress") as Record?
        Log.d(TAG, "initView() calledrecord:$record")
        // Any other authType, null included, keeps all options and the default button text.
        when {
            authType == "individual_single" -> {
                // 不展示对公账户
                findViewById<RoundButton>(R.id.btn_next_step).setText("提交")
                // remove() matches by equals(), so these fresh instances only drop the list entry
                // if SettlementTypeBean compares by its fields.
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
        // Runs for every authType, so individual types are left with only "对私法人" and other types
        // with "对公账户" and "对私法人".
        options1Items.remove(SettlementTypeBean("对私非法人", "2"))
        EditFormatUtil.phoneNumAddSpace(findViewById(R.id.final_et_phone))
        initDataData()
        initListener()
    }

    private fun initDataData() {
        // The result may be null; each read uses ?. so the fields are then cleared to null.
        smallAuthViewModel.smallVGetData(SmallVGetBean(shopProperty, shopId)) {
            findViewById<TextView>(R.id.tv_shop_name).text = shopName
            // 展示商户经营类型
            findViewById<TextView>(R.id.tv_business_type).text = it?.mccName
            authViewModel.mccCode.value = it?.mccCode
            authViewModel.mccName.value = it?.mccName
            authViewModel.authorizationTmpUrl.value = it?.authorizationTmpUrl
            authViewModel.licenseAddress.value = it?.operationAddrInfo
            // Only the BusinessVerify flow replaces the record passed in the intent with the one
            // from the server.
            if (fromType == "BusinessVerify") {
                record = it?.record
            }
            // 更新数据
            updateData(it)
            // Runs after updateData so the button state reflects the loaded data.
            refreshBtn()
        }
    }

    /**
     * Set to null at construction, before initView assigns and registers it.
     */
    private var receiver: DownloadCompleteReceiver? = null


}
