/*
 * Up to five store photo URLs are collected in AgentCompanyAuthViewModel LiveData and sent with
 * shop fields from the intent as one CompanyStoresRequest. Each picture follows a callback chain:
 * pick, read bytes, compress, uploadImageV2, store the URL, show the bitmap, then refreshBtn. The
 * fromSmall flag from the intent chooses the next screen, and the activity finishes only after a
 * successful submit.
 */
package com.xs.wfm.ui.agent.company

import android.annotation.SuppressLint
import android.net.Uri
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import com.talnevel.camera.CameraResult
import com.talnevel.utilslib.image.compress.RxCompress
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.CompanyStoresRequest
import com.xs.wfm.ui.common.ImageViewModel
import com.xs.wfm.util.PhotoUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_agent_company_stores.*
import org.jetbrains.anko.startActivity

/**
 * 门店信息：营业执照之后的一步（小微商户去第三方进件时也从这里补门店照片）。
 * 门头照、收银台、经营场所、手持身份证照片逐张从相册选取、压缩并上传，提交后
 * 企业/个体进入结算账户信息，小微进入商户费率信息。
 */
class AgentCompanyStoresInfoActivity : UenLoadingActivity() {

    /**
     * Holds the picture URLs between uploads and submit. It is built with factory.create, so each
     * activity instance gets a new one and uploaded URLs are lost on recreation.
     */
    private lateinit var authViewModel: AgentCompanyAuthViewModel
    private lateinit var imageViewModel: ImageViewModel
    /**
     * These five strings are copied from intent extras in initView and forwarded unchanged into
     * the request or the next screen, so any of them may be null.
     */
    private var authType: String? = null
    private var shopId: String? = null
    private var shopName: String? = null
    private var shopProperty: String? = null
    private var settleAccountType: String? = null
    private var fromSmall = false

    override fun bindLayout(): Int = R.layout.activity_agent_company_stores

    override fun initView() {
        setTitleText("门店信息")
        authViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AgentCompanyAuthViewModel::class.java)
        imageViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(ImageViewModel::class.java)
        authType = intent?.getStringExtra("process_type")
        shopId = intent?.getStringExtra("shopId")
        shopName = intent?.getStringExtra("shopName")
        shopProperty = intent?.getStringExtra("shopProperty")
        settleAccountType = intent?.getStringExtra("settleAccountType")
        // The comparison with true turns a missing intent into false.
        fromSmall = intent?.getBooleanExtra(XsConstant.FromClassType.KEY_FOR_SMALL_JINJIAN, false) == true
        // Each call only wires a click handler. The file name goes to uploadImageV2, and the
        // LiveData receives that picture's URL.
        choosePic(iv_shop_header, "shopHeader.jpg", authViewModel.shopHeaderPicUrl)
        choosePic(iv_cashier_desk, "cashierDesk.jpg", authViewModel.cashierDeskPicUrl)
        choosePic(iv_business_premises_1, "businessPremises1.jpg", authViewModel.businessPremisesPicUrl1)
        choosePic(iv_business_premises_2, "businessPremises2.jpg", authViewModel.businessPremisesPicUrl2)
        choosePic(iv_handheld_id_card, "handheldIDCard.jpg", authViewModel.handheldIDCardPicUrl)
        btn_next_stores.click { submit() }
        // Sets the button state once from whatever the new view model holds before any upload.
        refreshBtn()
    }

    /**
     * 点击图片从相册选一张；上传成功后显示压缩后的图片并记下地址。
     */
    private fun choosePic(view: ImageView, fileName: String, url: MutableLiveData<String>) {
        view.click {
            PhotoUtil.takePhotoWithSystemIntent(this, XsConstant.ImageSelectCode.TAKE_PICTURE) { uri ->
                uploadPicture(uri, fileName) {
                    url.value = it
                    // Shows the compressed bitmap from CameraResult rather than the picked uri.
                    view.setImageBitmap(CameraResult.bitmap)
                    refreshBtn()
                }
            }
        }
    }

    /**
     * 读出图片、压缩到 1000KB 以内（IdentityCompressionConsumer 写好 CameraResult），再上传；空地址算失败。
     */
    @SuppressLint("CheckResult")
    private fun uploadPicture(uri: Uri, fileName: String, onUrl: (String) -> Unit) {
        // A read exception and a null stream both end as null, which is handled as one failure
        // below.
        val bytes = try {
            contentResolver.openInputStream(uri)?.use { it.readBytes() }
        } catch (e: Exception) {
            null
        }
        // Stops before compression, so the URL, image and button keep their earlier state.
        if (bytes == null) {
            showToast("读取图片失败，请重新选择", CustomToast.ERROR)
            return
        }
        // 1000 is the size limit in KB. Compression runs on the io scheduler, and the consumer
        // runs on the main thread, so its view updates happen there.
        RxCompress.get().toBytes(bytes, 1000)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(IdentityCompressionConsumer {
                // On a blank URL, onUrl is skipped, so a failed upload leaves the earlier picture
                // and URL in place.
                imageViewModel.uploadImageV2(fileName) { if (it.isNotBlank()) onUrl(it) }
            }, CompressFailureHandler)
    }

    /** 门头照、收银台、经营场所照片都上传后才能提交 */
    private fun refreshBtn() {
        // Runs after every successful upload; business premises photo 2 and the handheld ID photo
        // never affect it.
        btn_next_stores.isEnabled = !authViewModel.shopHeaderPicUrl.value.isNullOrBlank()
                && !authViewModel.cashierDeskPicUrl.value.isNullOrBlank()
                && !authViewModel.businessPremisesPicUrl1.value.isNullOrBlank()
    }

    private fun submit() {
        // Optional photos not yet uploaded are sent as null.
        val request = CompanyStoresRequest(
            shopProperty = shopProperty,
            shopId = shopId,
            shopName = shopName,
            businessPremisesPicUrl1 = authViewModel.businessPremisesPicUrl1.value,
            businessPremisesPicUrl2 = authViewModel.businessPremisesPicUrl2.value,
            cashierDeskPicUrl = authViewModel.cashierDeskPicUrl.value,
            shopHeaderPicUrl = authViewModel.shopHeaderPicUrl.value,
            handheldIDCardPicUrl = authViewModel.handheldIDCardPicUrl.value
        )
        authViewModel.companyStoresSubmit(request, btn_next_stores) {
            if (fromSmall) {
                // This branch passes authType under the key "from", while the settlement branch
                // uses "process_type".
                startActivity<AgentCompanyRateAuthActivity>("shopId" to shopId, "shopName" to shopName, "from" to authType)
            } else {
                startActivity<AgentCompanyAuthSettlementActivity>(
                    "shopId" to shopId,
                    "settleAccountType" to settleAccountType,
                    "shopProperty" to shopProperty,
                    "process_type" to authType
                )
            }
            // Runs only in the success callback, so a failed submit keeps the screen and its
            // pictures; on success this step is removed and Back from the next screen skips it.
            finish()
        }
    }
}
