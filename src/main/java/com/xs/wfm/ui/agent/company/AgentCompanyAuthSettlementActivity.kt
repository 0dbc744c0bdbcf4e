/*
 * Shows and edits a shop's settlement account, and the settleAccountType extra decides how the
 * screen behaves. initView reads the intent extras and sets up the screen. Types "1" and "2" go
 * through commonSi and stay read-only; type "3" gets an editable form with a card photo. It then
 * wires listeners and calls request() to load the stored account. Text watchers and activity
 * results write edits into cardModel's live values, and refreshBtn decides from those values
 * whether submit is enabled. For type "3", submit posts the card and reloads; for "1" and "2" it
 * opens the rate auth screen.
 */
package com.xs.wfm.ui.agent.company

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.talnevel.camera.AuthCameraActivity
import com.talnevel.camera.CameraResult
import com.talnevel.utilslib.image.compress.RxCompress
import com.xs.template.ext.drawable
import com.xs.template.ext.setDrawableTop
import com.xs.template.ext.showImage
import com.xs.template.ext.takeColor
import com.xs.template.ext.hideKeyboard
import com.xs.template.ext.isBlank
import com.xs.template.ext.hide
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.utils.EditFormatUtil
import com.xs.template.utils.KLog
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.BankPubCardInfoRequest
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.bean.RecognizePicRequest
import com.xs.wfm.ui.card.AddPubCardViewModel
import com.xs.wfm.ui.card.SelfSelectCityActivity
import com.xs.wfm.ui.common.ImageViewModel
import com.xs.wfm.util.BitmapUtil
import com.xs.wfm.util.show
import com.xs.wfm.widget.BottomDialog
import com.xs.widget.model.DataModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.InputStream

import kotlinx.android.synthetic.main.activity_agent_company_settle.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class AgentCompanyAuthSettlementActivity : UenLoadingActivity(), EasyPermissions.PermissionCallbacks {

    private lateinit var viewModel: AgentRateViewModel
    /**
     * Holds every form value that addBankPubCard sends and refreshBtn checks, so views and this
     * model must be kept in step by hand.
     */
    lateinit var cardModel: AddPubCardViewModel
    lateinit var imageViewModel: ImageViewModel
    /**
     * Read in onActivityResult for TAKE_PHOTO; if it is still null at that point, an error toast
     * is shown and nothing is uploaded.
     */
    var imageUri: Uri? = null
    var shopId: String? = ""
    var shopName: String? = null
    var authType: String? = null
    var property: String? = null
    /**
     * Falls back to "1" both here and when the intent carries no extra, so the screen never runs
     * with a null type.
     */
    private var settleAccountType: String? = "1"
    /**
     * Set when the chosen bank name contains the checked bank text on a type "3" account; it shows
     * the province code row and makes submit require cardModel.abcCode.
     */
    private var showAbcCode = false

    override fun initView() {
        setTitleText("结算账户信息")
        // The view models come straight from the factory's create, not through a ViewModelStore,
        // so each call builds a fresh instance that is not kept across activity recreation.
        viewModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(AgentRateViewModel::class.java)
        cardModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(AddPubCardViewModel::class.java)
        imageViewModel =
            ViewModelProvider.AndroidViewModelFactory(application).create(ImageViewModel::class.java)
        // The card field is formatted with spaces; the watcher on it strips them again before
        // storing the number in cardModel.
        EditFormatUtil.bankCardNumAddSpace(findViewById<EditText>(R.id.et_bank_no))
        shopId = intent?.getStringExtra("shopId")
        settleAccountType = intent?.getStringExtra("settleAccountType") ?: "1"
        property = intent?.getStringExtra("shopProperty")
        authType = intent?.getStringExtra("process_type")

        tv_settlement_account.setDrawableTop(drawable(R.drawable.company_2_bright))
        tv_settlement_account.setTextColor(takeColor(R.color.c404040))
        iv_right_2.setImageResource(R.drawable.company_right_bright)
        // An unknown type matches no branch and leaves the layout defaults in place.
        when (settleAccountType) {
            "1" -> {
                tv_settlement_name.text = "对私法人"
                commonSi()
            }
            "2" -> {
                tv_settlement_name.text = "对私非法人"
                commonSi()
            }
            "3" -> {
                tv_settlement_name.text = "对公账户"
                cb_gong.isChecked = true
                btn_next_settle.text = "申请对公校验"
                if (property.isNullOrBlank()) {
                    title_settle_agent.hide()
                }
                // Starts disabled; refreshBtn enables it once the five required values are
                // non-blank.
                btn_next_settle.isEnabled = false
                fl_picture_tv_1.show()
                fl_picture_tv_2.show()
                fl_picture_1.show()
            }
        }
        // Listeners are attached before request() runs, so the setText calls made when the account
        // arrives fire the watchers and fill cardModel.accountName and cardNo for every type.
        initListener()
        request()
    }

    /**
     * Loads the stored account for shopId and settleAccountType and fills the views. The empty
     * error handler means a failed load leaves the form as it was.
     */
    private fun request() {
        viewModel.getAccountInfo(shopId.orEmpty(), settleAccountType.orEmpty(), {
            shopName = it.accountName
            et_account_name.setText(it.accountName)
            et_bank_no.setText(it.cardNo)
            tv_bank_name.text = it.bankName
            tv_bank_name_branch.text = it.bankBranchName
            // Only type "3" copies the bank fields into cardModel; types "1" and "2" show them and
            // nothing else.
            if (settleAccountType == "3") {
                cardModel.accountName.value = it.accountName
                cardModel.cardNo.value = it.cardNo
                cardModel.bankName.value = it.bankName
                cardModel.parentBankNo.value = it.parentBankNo
                cardModel.bankBranchName.value = it.bankBranchName
                cardModel.bankBranchNo.value = it.bankBranchNo
                cardModel.bankNo.value = it.bankNo
                cardModel.cardUrl.value = it.cardUrl
                if (!it.cardUrl.isNullOrEmpty()) {
                    addPubCardIv.showImage(it.cardUrl)
                }
                // Sets the flag only to true here; the bank pickers in onActivityResult are what
                // turn it off again.
                if (it.bankName?.contains("中国农业银行") == true) {  // 农行需填写省市编码
                    showAbcCode = true
                    rl_province_code.show()
                    et_province_code.setText(it.abcCode)
                }
                // Statuses "0" and "3" leave the form editable and re-check the button. "1" and
                // "2" lock every input, and "2" also hides the button. Any other value only
                // relabels the button.
                when (it.cardCheckStatus) {
                    "0" -> {
                        btn_next_settle.text = "申请对公校验"
                        refreshBtn()
                    }
                    "1" -> { //卡校验中
                        iv_right_arrow_1.hide()
                        iv_right_arrow_2.hide()
                        et_account_name.isEnabled = false
                        et_bank_no.isEnabled = false
                        rl_bank_name.isEnabled = false
                        rl_bank_name_branch.isEnabled = false
                        btn_next_settle.text = "卡校验中"
                        fl_picture_1.isEnabled = false
                        // The photo area is hidden only when there is no card image; an existing
                        // image stays visible but cannot be tapped.
                        if (it.cardUrl.isNullOrEmpty()) {
                            fl_picture_tv_1.hide()
                            fl_picture_tv_2.hide()
                            fl_picture_1.hide()
                        }
                    }
                    "2" -> {
                        iv_right_arrow_1.hide()
                        iv_right_arrow_2.hide()
                        et_account_name.isEnabled = false
                        et_bank_no.isEnabled = false
                        rl_bank_name.isEnabled = false
                        rl_bank_name_branch.isEnabled = false
                        btn_next_settle.hide()
                        fl_picture_1.isEnabled = false
                        if (it.cardUrl.isNullOrEmpty()) {
                            fl_picture_tv_1.hide()
                            fl_picture_tv_2.hide()
                            fl_picture_1.hide()
                        }
                    }
                    "3" -> { //校验失败
                        btn_next_settle.text = "卡校验失败"
                        refreshBtn()
                    }
                    else -> {
                        btn_next_settle.text = "申请对公校验"
                    }
                }
            }
            // The label is taken from bankAccountType only when the button is hidden, meaning
            // status "2", or type "1"/"2" with a blank property. Values other than "BC" and "BU"
            // keep the current label.
            if (btn_next_settle.visibility == View.GONE) {
                if ("BC" == it.bankAccountType) {
                    tv_settlement_name.text = "对公账户"
                } else if ("BU" == it.bankAccountType) {
                    tv_settlement_name.text = "对私账户"
                }
            }
        }, {
        })
    }

    private fun initListener() {
        // Each watcher writes on every change, including programmatic setText, and then recomputes
        // the button state.
        et_account_name.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                cardModel.accountName.value = s.toString()
                refreshBtn()
            }
        })
        et_province_code.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                cardModel.abcCode.value = s.toString()
                refreshBtn()
            }
        })
        et_bank_no.addTextChangedListener(object : CommonTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                cardModel.cardNo.value = et_bank_no.takeTextWithOutSpace()//去空格发送后台
                refreshBtn()
            }
        })
        iv_right_camera.click {
            it.hideKeyboard()
            // The result comes back to onActivityResult as RC_CARD_PHOTOGRAPH, where the image is
            // sent for card recognition.
            startActivityForResult<AuthCameraActivity>(
                RC_CARD_PHOTOGRAPH,
                "left_msg" to "为提高识别率，仅支持横屏拍照",
                "right_msg" to "拍摄银行卡照片，尝试对齐边缘"
            )
        }
        rl_bank_name.click {
            it.hideKeyboard()
            startActivityForResult<SelfSelectCityActivity>(
                RC_BANK,
                "BANK_TYPE" to 0
            )
        }
        rl_bank_name_branch.click {
            it.hideKeyboard()
            // A branch can only be searched within a chosen bank, because the search is given
            // cardModel.bankNo.
            if (cardModel.bankName.value.isBlank()) {
                showToast("请先选择开户银行")
                return@click
            }
            startActivityForResult<SelfSelectCityActivity>(
                RC_BRANCH_BANK,
                "BANK_TYPE" to 1,
                "BANK_NO" to cardModel.bankNo.value.toString(),
            )
        }
        btn_next_settle.click {
            when (settleAccountType) {
                "1", "2" -> {
                    // Types "1" and "2" submit nothing here; they pass shopId, shopName and
                    // authType on and close this screen.
                    startActivity<AgentCompanyRateAuthActivity>("shopId" to shopId, "shopName" to shopName, "from" to authType)
                    finish()
                }
                "3" -> {
                    // refreshBtn does not look at abcCode, so the button can be enabled while the
                    // code is missing; this check stops submission in that case.
                    if (showAbcCode) {
                        val abcCode = cardModel.abcCode.value
                        if (abcCode.isNullOrBlank()) {
                            Toast.makeText(this, "请上传农行的省市编码", Toast.LENGTH_SHORT).show()
                            return@click
                        }
                    }
                    addBankPubCard()
                }
            }
        }
        fl_picture_1.click {
            showPicChoose()
        }
    }

    /**
     * With this annotation, EasyPermissions calls the method again once both permissions are
     * granted through the request below, so the dialog opens without a second tap.
     */
    @AfterPermissionGranted(RC_CAMERA)
    private fun showPicChoose() {
        if (EasyPermissions.hasPermissions(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            BottomDialog(this, R.layout.dialog_choose_idphoto)
                .handle(PicChooseDialogBinder(this)).show()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_camera_storage),
                RC_CAMERA,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled picker or camera returns early, so no model value changes.
        if (Activity.RESULT_OK != resultCode) return
        when (requestCode) {
            XsConstant.ImageSelectCode.TAKE_PHOTO -> {
                imageUri?.let {
                    // PubAccountUploadTask(this) is the onSuccess callback, run only after the
                    // compressed image is stored in CameraResult.
                    uploadPictures(it, PubAccountUploadTask(this))
                } ?: showToast("上传失败，请重新拍照", CustomToast.ERROR)
            }
            RC_CARD_PHOTOGRAPH -> {
                // Recognition reads the base64 image the camera left in CameraResult. It replaces
                // the card number and bank, and clears the branch when the bank changes.
                cardModel.bankCardRecognition(
                    RecognizePicRequest(
                        "1",
                        CameraResult.base64,
                        shopId
                    )
                ) { response ->
                    if (cardModel.bankName.value != response?.bankName) {
                        cardModel.bankBranchName.value = ""
                        cardModel.bankBranchNo.value = ""
                        tv_bank_name_branch.text = ""
                    }
                    cardModel.cardNo.value = response?.cardNo
                    cardModel.bankName.value = response?.bankName
                    cardModel.parentBankNo.value = response?.parentBankNo
                    cardModel.bankNo.value = response?.bankNo

                    // This setText also fires the card number watcher, which is how this path
                    // reaches refreshBtn.
                    et_bank_no.setText(response?.cardNo)

                    tv_bank_name.text = response?.bankName
                    // The code row is only for type "3". Any other bank, or another type, hides
                    // the row and clears the flag, so the submit check no longer asks for a code.
                    if (tv_bank_name?.text?.contains("中国农业银行") == true && settleAccountType == "3") {
                        showAbcCode = true
                        rl_province_code.show()
                    } else {
                        showAbcCode = false
                        rl_province_code.hide()
                    }
                }
            }
            // Follows the same branch-clearing rule as recognition, but also records bankCode,
            // which recognition does not set.
            RC_BANK -> {
                val model: DataModel? =
                    data?.getSerializableExtra("model") as DataModel?
                model?.let {
                    if (cardModel.bankName.value != it.bankName) {
                        cardModel.bankBranchName.value = ""
                        cardModel.bankBranchNo.value = ""
                        tv_bank_name_branch.text = ""
                    }
                    cardModel.parentBankNo.value = it.parentBankNo
                    cardModel.bankName.value = it.bankName
                    cardModel.bankNo.value = it.bankNo
                    cardModel.bankCode.value = it.bankCode

                    tv_bank_name.text = it.bankName
                    if (tv_bank_name?.text?.contains("中国农业银行") == true && settleAccountType == "3") {
                        showAbcCode = true
                        rl_province_code.show()
                    } else {
                        showAbcCode = false
                        rl_province_code.hide()
                    }
                    refreshBtn()
                }
            }
            RC_BRANCH_BANK -> {
                val model: DataModel? =
                    data?.getSerializableExtra("model") as DataModel?
                model?.let {
                    cardModel.parentBankNo.value = it.parentBankNo
                    // The branch picker returns its choice in the bankName and bankNo fields of
                    // the model, so these become the branch name and number. parentBankNo is
                    // overwritten as well.
                    cardModel.bankBranchName.value = it.bankName
                    cardModel.bankBranchNo.value = it.bankNo
                    tv_bank_name_branch.text = it.bankName
                    refreshBtn()
                }
            }
        }
    }

    /**
     * Always submits with account type "BC". On success it reloads through request(), so the
     * returned cardCheckStatus relocks or relabels the form. On failure it only hides the loading
     * view.
     */
    private fun addBankPubCard() {
        showLoading()
        cardModel.addBankPubCard(
            BankPubCardInfoRequest(
                shopId,
                cardModel.accountName.value,
                "BC",
                cardModel.bankBranchName.value,
                cardModel.bankBranchNo.value,
                cardModel.bankName.value,
                cardModel.bankNo.value,
                cardModel.cardNo.value,
                cardModel.parentBankNo.value,
                cardModel.cardUrl.value,
                cardModel.abcCode.value
            ),
            {
                closeLoading()
                request()
            },
            { closeLoading() }
        )
    }

    /**
     * Read-only setup for types "1" and "2": it locks the inputs and hides the branch row. The
     * button is hidden only when property is blank; otherwise it leads on to the rate auth screen.
     */
    private fun commonSi() {
        cb_si.isChecked = true
        iv_right_arrow_1.hide()
        iv_right_arrow_2.hide()
        et_account_name.isEnabled = false
        et_bank_no.isEnabled = false
        rl_bank_name.isEnabled = false
        et_province_code.isEnabled = false
        rl_bank_name_branch.hide()
        if (property.isNullOrBlank()) {
            title_settle_agent.hide()
            btn_next_settle.hide()
        }
    }

    /**
     * If the URI cannot be opened, the error is logged and onSuccess never runs. Compression runs
     * on the io scheduler and delivers on the main thread. An empty or null result also skips
     * onSuccess.
     */
    internal fun uploadPictures(uri: Uri, onSuccess: () -> Unit) {
        val inputStream: InputStream? = try {
            contentResolver?.openInputStream(uri)
        } catch (e: Exception) {
            KLog.e(TAG, e.message)
            null
        }
        inputStream?.let {
            try {
                // getBytes reads the whole stream on the calling thread before the Rx chain is
                // built; only the compression itself is asynchronous.
                RxCompress.get().toBytes(getBytes(inputStream), 1000)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer {
                        if (it?.isNotEmpty() == true) {
                            KLog.d(TAG, "compressBytes size = ${it.size}")

                            CameraResult.bitmap = BitmapUtil.bytes2Bimap(it)
                            CameraResult.bytes = it
                            CameraResult.base64 = RxCompress.byteToBase64(it)
                            onSuccess()
                        }
                    }, Consumer<Throwable> { KLog.e(TAG, it.message) })
            } catch (e: Exception) {
                KLog.e(TAG, e.message)
            } finally {
                // Closing here does not affect compression, because every byte was already copied
                // into memory by getBytes.
                inputStream.close()
            }
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1. The inline lambda assigns len and returns
     * it, so one expression both reads and tests. For example, a 2500-byte stream is written as
     * 1024, 1024 and 452 bytes. The stream is left open for the caller to close.
     */
    fun getBytes(inputStream: InputStream): ByteArray {
        val outStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        var len = 0
        while ({ len = inputStream.read(buffer);len }() != -1) {
            outStream.write(buffer, 0, len)
        }
        return outStream.toByteArray()
    }

    /**
     * Has an effect only for type "3" and does nothing for other types. It enables submit when
     * account name, card number, bank, branch and card image URL are all non-blank.
     */
    internal fun refreshBtn() {
        //可以提交了
        if (settleAccountType == "3")
            btn_next_settle.isEnabled =
                !cardModel.accountName.value.isNullOrBlank()
                        && !cardModel.cardNo.value.isNullOrBlank()
                        && !cardModel.bankName.value.isNullOrBlank()
                        && !cardModel.bankBranchName.value.isNullOrBlank()
                        && !cardModel.cardUrl.value.isNullOrBlank()
    }

    /**
     * Only logs; the dialog is reopened through the AfterPermissionGranted method instead.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        KLog.d("onPermissionsGranted")
    }

    /**
     * Only logs, so a denial leaves the picture dialog closed until the user taps again.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        KLog.d("onPermissionsDenied")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        KLog.d("onRequestPermissionsResult")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result to EasyPermissions is what triggers the callbacks above and the
        // re-invocation of showPicChoose.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun bindLayout(): Int = R.layout.activity_agent_company_settle

    /**
     * The request codes must stay distinct from each other and from
     * XsConstant.ImageSelectCode.TAKE_PHOTO, because onActivityResult routes on them.
     */
    companion object {
        const val RC_CAMERA = 1002
        const val RC_CARD_PHOTOGRAPH = 310
        const val RC_BANK = 256
        const val RC_BRANCH_BANK = 257
    }
}
