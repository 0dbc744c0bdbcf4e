/*
 * Drives a verification form backed by AuthViewModel. Text fields push into its LiveData through
 * bindTo, and LiveData observers draw the photos, region, dates, bank names and the public/private
 * layout. Photos arrive by two routes: the ID card detector returns bytes under RC_ID_CARD, and
 * the system camera writes to imageUri under RC_CAMERA. Both are compressed and then passed to a
 * follow-up step that recognizes or uploads CameraResult.base64. The photo field chooses the
 * dialog and how a camera result is processed, so it is set before any dialog opens. Bank and
 * branch choices return under RC_BANK and RC_BRANCH.
 */
package com.xs.wfm.ui.auth

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.view.View
import android.widget.EditText
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.megvii.demo.encapsulation.IdCardDetectManager
import com.talnevel.camera.CameraResult
import com.talnevel.utilslib.image.compress.RxCompress
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.talnevel.utilslib.widget.selAddress.view.SelectAddressPop
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.isBlank
import com.xs.template.ext.show
import com.xs.template.ext.showImage
import com.xs.template.ext.showToast
import com.xs.template.utils.DateUtils
import com.xs.template.utils.KLog
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.ui.common.ChooseBankBranchActivity
import com.xs.wfm.ui.common.ImageViewModel
import com.xs.wfm.ui.region.RegionSelectModel
import com.xs.wfm.widget.BottomDialog
import com.xs.widget.model.DataModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_auth_v2.*
import org.jetbrains.anko.startActivityForResult
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 实名认证：身份证人像面、国徽面识别，证件地区与有效期，手持证件照，
 * 结算账户（对私上传结算卡识别卡号，对公上传开户许可证），开户银行、支行与预留手机号，提交后进入 AuthStatusActivity。
 * auth_status 为 "00"（已认证）时只展示已提交的信息。
 */
class AuthActivityV2 : UenLoadingActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Created directly from the factory in initView, so each activity instance gets its own model;
     * nothing may touch it before initView runs.
     */
    lateinit var viewModel: AuthViewModel
    lateinit var imageViewModel: ImageViewModel

    /** 正在识别的身份证面：FRONT 人像面，BACK 国徽面 */
    var type = FRONT
    /**
     * Built with RC_ID_CARD, the request code under which onActivityResult reads the detector's
     * image bytes from "idcardimg_bitmap".
     */
    val idCardDetectManager = IdCardDetectManager(this, RC_ID_CARD)

    /** 系统相机（请求码 RC_CAMERA）的照片写入处 */
    var imageUri: Uri? = null
    /**
     * Holds the last date picker built by pickDateDialog; each call replaces it.
     */
    var pvCustomTime: TimePickerView? = null

    /** 当前弹框对应的照片：身份证、结算卡、开户许可证或手持证件照 */
    private var photo = PHOTO_ID

    /**
     * FRONT and BACK are the side codes sent with ID recognition, RC_* are request codes, and
     * PHOTO_* mark which photo the next dialog and camera result belong to.
     */
    companion object {
        const val FRONT = "2"
        const val BACK = "3"
        const val RC_CAMERA = 1
        const val RC_ID_CARD = 2
        const val RC_BRANCH = 100
        const val RC_BANK = 256
        private const val RC_PERMISSION = 1001
        private const val PHOTO_ID = 0
        private const val PHOTO_CARD = 1
        private const val PHOTO_LICENSE = 2
        private const val PHOTO_HAND = 3
    }

    override fun bindLayout(): Int = R.layout.activity_auth_v2

    override fun initView() {
        setTitleText("实名认证")
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(AuthViewModel::class.java)
        imageViewModel = ViewModelProvider.AndroidViewModelFactory(application).create(ImageViewModel::class.java)
        // Defaults to private ("1") before observe() registers, so the first dispatch shows the
        // settlement card section and hides the public-only ones.
        viewModel.pageType.value = "1"
        observe()
        // Each binding writes the trimmed field text into its LiveData on every change; the
        // LiveData are not pushed back into the fields except by initData and ID recognition.
        et_auth_name.bindTo(viewModel.userRealName)
        et_auth_id_no.bindTo(viewModel.cerNo)
        et_auth_detail_address.bindTo(viewModel.idDetailAddress)
        et_auth_account_name.bindTo(viewModel.accountName)
        et_auth_card_no.bindTo(viewModel.cardNo)
        et_auth_mobile.bindTo(viewModel.reservedMobile)

        rl_auth_id_front.click {
            // type must be set before the dialog opens, because idCardRecognition reads it after
            // the capture to know which side was taken.
            type = FRONT
            idCardDetectManager.initConfig(true, 1)
            openPhotoDialog(PHOTO_ID)
        }
        rl_auth_id_back.click {
            type = BACK
            idCardDetectManager.initConfig(true, 2)
            openPhotoDialog(PHOTO_ID)
        }
        rl_auth_hand.click { openPhotoDialog(PHOTO_HAND) }
        rl_auth_card.click { openPhotoDialog(PHOTO_CARD) }
        rl_auth_license.click { openPhotoDialog(PHOTO_LICENSE) }
        rl_auth_region.click { selectRegionDialog() }
        rl_auth_start_time.click { pickDateDialog(viewModel.startTime, "生效时间") }
        rl_auth_end_time.click { pickDateDialog(viewModel.endTime, "失效时间") }
        // Checking rb_auth_public gives "0" and any other button "1". The pageType observer
        // re-checks the same button, which RadioGroup ignores, so the listener does not loop.
        rg_auth_account_type.setOnCheckedChangeListener { _, id ->
            viewModel.pageType.value = if (id == R.id.rb_auth_public) "0" else "1"
        }
        rl_auth_bank.click(AuthLayoutClickListener(this))
        rl_auth_branch.click {
            // A branch is looked up within a bank, so parentBankNo must first come from an RC_BANK
            // result.
            if (viewModel.parentBankNo.value.isBlank()) {
                showToast("请先选择开户银行")
                return@click
            }
            startActivityForResult<ChooseBankBranchActivity>(RC_BRANCH, "parentBankNo" to viewModel.parentBankNo.value)
        }
        btn_auth_submit.click(RealNameAuthClickListener(this))
        // 已认证：只读
        if (intent?.getStringExtra("auth_status") == "00") {
            listOf<View>(rl_auth_id_front, rl_auth_id_back, rl_auth_hand, rl_auth_card, rl_auth_license, rl_auth_region,
                rl_auth_start_time, rl_auth_end_time, rb_auth_private, rb_auth_public, rl_auth_bank, rl_auth_branch,
                et_auth_name, et_auth_id_no, et_auth_detail_address, et_auth_account_name, et_auth_card_no, et_auth_mobile
            ).forEach { it.isEnabled = false }
            btn_auth_submit.hide()
        }
    }

    override fun initData() {
        super.initData()
        // Any pageType other than "0" after fetch is normalized to "1". Calling setText also fires
        // the bindTo watchers, which write the same values back, trimmed.
        viewModel.fetch {
            if (viewModel.pageType.value != "0") viewModel.pageType.value = "1"
            et_auth_name.setText(viewModel.userRealName.value)
            et_auth_id_no.setText(viewModel.cerNo.value)
            et_auth_detail_address.setText(viewModel.idDetailAddress.value)
            et_auth_account_name.setText(viewModel.accountName.value)
            et_auth_card_no.setText(viewModel.cardNo.value)
            et_auth_mobile.setText(viewModel.reservedMobile.value)
        }
    }

    /** 输入框内容随输入写回 view model */
    private fun EditText.bindTo(data: MutableLiveData<String>) {
        addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // A null Editable stores null; trimming means " abc " is stored as "abc".
                data.value = s?.toString()?.trim()
            }
        })
    }

    private fun observe() {
        viewModel.frontPath.observe(this, Observer { iv_auth_id_front.showImage(it) })
        viewModel.backPath.observe(this, Observer { iv_auth_id_back.showImage(it) })
        viewModel.handUrl.observe(this, Observer { iv_auth_hand.showImage(it) })
        viewModel.cardUrl.observe(this, Observer { iv_auth_card.showImage(it) })
        viewModel.licenseUrl.observe(this, Observer { iv_auth_license.showImage(it) })
        viewModel.idAddress.observe(this, Observer { tv_auth_region.text = it })
        viewModel.startTime.observe(this, Observer { tv_auth_start_time.text = it })
        viewModel.endTime.observe(this, Observer { tv_auth_end_time.text = it })
        viewModel.bankName.observe(this, Observer { et_auth_bank_name.text = it })
        viewModel.bankBranchName.observe(this, Observer { tv_auth_branch_name.text = it })
        // 对公：账户名称与开户许可证；对私：结算卡照片
        viewModel.pageType.observe(this, Observer {
            val public = it == "0"
            rg_auth_account_type.check(if (public) R.id.rb_auth_public else R.id.rb_auth_private)
            if (public) {
                ll_auth_account_name.show()
                rl_auth_license.show()
                rl_auth_card.hide()
            } else {
                ll_auth_account_name.hide()
                rl_auth_license.hide()
                rl_auth_card.show()
            }
        })
    }

    private fun openPhotoDialog(which: Int) {
        // Stored before showing because showPhotoDialog and onActivityResult both branch on it,
        // and a permission prompt in between reruns showPhotoDialog, which reads it again.
        photo = which
        showPhotoDialog()
    }

    /** 照片来源弹框，先要相机与存储权限 */
    @AfterPermissionGranted(RC_PERMISSION)
    private fun showPhotoDialog() {
        // Without both permissions it asks for them and returns. EasyPermissions calls this method
        // again through @AfterPermissionGranted once all are granted.
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_storage), RC_PERMISSION,
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            return
        }
        // ID card photos use their own tips dialog. The other photos share one layout and choose
        // an init handler, with PHOTO_CARD taking the default branch.
        if (photo == PHOTO_ID) {
            BottomDialog(this, R.layout.dialog_auth_idcard_tips).handle(AuthPicChooseDialogCallback(this)).show()
            return
        }
        val init: (BottomDialog, View) -> Unit = when (photo) {
            PHOTO_LICENSE -> LicenseDialogInit(this)
            PHOTO_HAND -> HandDialogInit(this)
            else -> CardPicDialogInit(this)
        }
        BottomDialog(this, R.layout.dialog_auth_pic_tips).handle(init).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are dropped for every request code, so imageUri and photo
        // stay as they were.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // Relies on imageUri having been set when the camera was launched. After compression,
            // photo selects the licence upload, the hand-photo upload, or bank-card recognition
            // for every other value.
            RC_CAMERA -> imageUri?.let { uri ->
                uploadPictures(uri) {
                    when (photo) {
                        PHOTO_LICENSE -> handleLicensePic()
                        PHOTO_HAND -> handleHandPic()
                        else -> bankCardRecognition()
                    }
                }
            }
            RC_ID_CARD -> {
                val bytes = data?.getByteArrayExtra("idcardimg_bitmap")
                // A missing or empty array means the detector returned no image, so nothing is
                // compressed or recognized.
                if (bytes == null || bytes.isEmpty()) {
                    showToast("上传失败，请重新拍照", CustomToast.ERROR)
                    return
                }
                // Compression runs on the io scheduler and its result is handled on the main
                // thread, where the consumer runs ID recognition.
                RxCompress.get().toBytes(bytes, 1000)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(IdentityCompressionConsumer { idCardRecognition() }, IdentityCompressionErrorConsumer)
            }
            // A result without a DataModel under "model" is ignored.
            RC_BANK -> (data?.getSerializableExtra("model") as? DataModel)?.let { model ->
                // 换了银行，原支行不再适用
                if (viewModel.bankName.value != model.bankName) viewModel.bankBranchName.value = ""
                // bankName is written last, so the comparison above still sees the old name;
                // picking the same bank again keeps the chosen branch.
                viewModel.parentBankNo.value = model.parentBankNo
                viewModel.bankNo.value = model.bankNo
                viewModel.bankCode.value = model.bankCode
                viewModel.bankName.value = model.bankName
            }
            RC_BRANCH -> {
                // The branch result overwrites bankNo with the branch number from "bankBranch",
                // replacing the value set by RC_BANK. Missing extras store null.
                viewModel.bankBranchName.value = data?.getStringExtra("bankBranchName")
                viewModel.bankNo.value = data?.getStringExtra("bankBranch")
            }
        }
    }

    /** 读出 uri 的图片，压缩后放进 CameraResult，再回调 */
    fun uploadPictures(uri: Uri, onSuccess: () -> Unit) {
        try {
            // A null stream from openInputStream ends the method without a message; use closes the
            // stream after reading.
            val bytes = contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return
            RxCompress.get().toBytes(bytes, 1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(IdentityCompressionConsumer(onSuccess), CompressErrorConsumer)
        } catch (e: Exception) {
            // Read failures are only logged, and onSuccess is not called.
            KLog.e(TAG, e.message)
        }
    }

    /** 识别 CameraResult 中的身份证（type 所指的一面），识别结果填入表单 */
    fun idCardRecognition() {
        // type is copied first so the callback acts on the side that was sent, even if the user
        // taps the other side meanwhile.
        val side = type
        viewModel.idCardRecognition(side, CameraResult.base64) {
            // Only the portrait side refreshes name, ID number and address fields; the emblem side
            // updates nothing on screen here.
            if (side == FRONT) {
                et_auth_name.setText(viewModel.userRealName.value)
                et_auth_id_no.setText(viewModel.cerNo.value)
                et_auth_detail_address.setText(viewModel.idDetailAddress.value)
            }
        }
    }

    /** 识别 CameraResult 中的结算卡；识别不了时仍上传照片，卡号由用户填写 */
    fun bankCardRecognition() {
        // On success the recognized cardNo is copied into the field; BankCardRecognitionCallback
        // receives the activity for the other outcome.
        viewModel.bankCardRecognition(CameraResult.base64, {
            et_auth_card_no.setText(viewModel.cardNo.value)
        }, BankCardRecognitionCallback(this))
    }

    /** 上传 CameraResult 中的开户许可证照片 */
    fun handleLicensePic() {
        imageViewModel.uploadImageV2("license.jpg") {
            // An empty URL keeps the previous licenseUrl, so the earlier preview stays.
            if (it.isNotEmpty()) viewModel.licenseUrl.value = it
        }
    }

    /** 上传 CameraResult 中的手持证件照 */
    fun handleHandPic() {
        imageViewModel.uploadImageV2("hand.jpg") {
            // Same rule as the licence upload: an empty result is ignored.
            if (it.isNotEmpty()) viewModel.handUrl.value = it
        }
    }

    private fun pickDateDialog(target: MutableLiveData<String>, title: String) {
        // target is the LiveData passed in, so one picker serves both the start and end dates, and
        // their observers display the text.
        pvCustomTime = TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            target.value = DateUtils.date2String(date, "yyyy-MM-dd")
        }).setLayoutRes(R.layout.pickerview_custom_time_auth, PickDateLayoutListener(this, title))
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .build()
        pvCustomTime?.show()
    }

    private fun selectRegionDialog() {
        SelectAddressPop().apply {
            setAddressModel(RegionSelectModel())
            // The earlier choice is restored only when province, city and county are all set; a
            // partial selection opens the picker fresh.
            if (viewModel.province.value != null && viewModel.city.value != null && viewModel.county.value != null) {
                setAddress(viewModel.province.value, viewModel.city.value, viewModel.county.value)
            }
            setTown(false)
            setListener(object : SelectAddressPop.OnAddressSelectSuccessListener {
                override fun onSelected(province: Address?, city: Address?, county: Address?, town: Address?) {
                    viewModel.province.value = province
                    viewModel.city.value = city
                    viewModel.county.value = county
                    viewModel.town.value = town
                    // Joins names without a separator, skipping null levels and treating null
                    // names as empty: province "A", city "B", county "C", no town gives "ABC".
                    viewModel.idAddress.value = listOfNotNull(province, city, county, town).joinToString("") { it.name.orEmpty() }
                }
            })
            show(supportFragmentManager, "region")
        }
    }

    /**
     * Nothing to do here, because the annotated showPhotoDialog reruns itself after a grant.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        showToast(getString(R.string.denied_relevant_authority))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions call the callbacks above and the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }
}
