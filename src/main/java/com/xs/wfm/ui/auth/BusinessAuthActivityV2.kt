/*
 * Runs a business verification form. The user photographs or picks a business licence, the image
 * is compressed and sent for recognition, and recognised or typed values go into
 * BusinessAuthViewModel LiveData. Text watchers copy each edit field into the ViewModel, and
 * observers push the licence image, bank, branch and validity period back into the views. initData
 * loads saved data and uses the returned status code to lock the form, offer resubmission or leave
 * it editable. viewModel is assigned in initView, so initData and every listener need initView to
 * have run first.
 */
package com.xs.wfm.ui.auth

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.talnevel.camera.CameraResult
import com.talnevel.utilslib.image.compress.RxCompress
import com.xs.template.ext.takeColor
import com.xs.template.ext.showImage
import com.xs.template.ext.isBlank
import com.xs.template.ext.isNotBlank
import com.xs.template.ext.isNotBlanks
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.template.ext.showToast
import com.xs.template.ext.takeTextWithOutSpace
import com.xs.template.utils.DateUtils
import com.xs.template.utils.EditFormatUtil
import com.xs.template.utils.KLog
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.CommonTextWatcher
import com.xs.wfm.ui.card.SelfSelectCityActivity
import com.xs.wfm.ui.common.ChooseBankBranchActivity
import com.xs.wfm.util.BitmapUtil
import com.xs.wfm.widget.BottomDialog
import com.xs.widget.model.DataModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_business_auth_v2.*
import org.jetbrains.anko.startActivityForResult
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

/**
 * 企业认证
 *
 */

class BusinessAuthActivityV2 : UenLoadingActivity(), EasyPermissions.PermissionCallbacks {


    /**
     * Read only in the TAKE_PHOTO branch of onActivityResult; if it is still null there, the
     * upload is dropped and an error toast is shown.
     */
    internal var imageUri: Uri? = null
    companion object {
        /**
         * 0x100 is 256, so this request code stays distinct from the literal 100 used for branch
         * selection and 0 used for gallery picks.
         */
        const val RC_BANK = 0x100
    }

    internal lateinit var viewModel: BusinessAuthViewModel

    override fun bindLayout(): Int {
         return R.layout.activity_business_auth_v2
     }

     override fun initView() {
         initPhotoError()
         // Creates the instance directly through the factory rather than looking it up in a
         // ViewModelProvider store.
         viewModel = ViewModelProvider.AndroidViewModelFactory(application)
             .create(BusinessAuthViewModel::class.java)
         setTitleText("企业认证")

         rl_business_auth_license_pic.click {
             showPicChoose()
         }
        tv_re_upload1.click {
            showPicChoose()
        }

         // Each of these watchers copies the whole field text into its LiveData after every edit,
         // including programmatic setText calls from initData and businessLicenseRecognition,
         // which write the same value back.
         et_business_auth_name.addTextChangedListener(object : TextWatcher {
             override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

             }

             override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
             }

             override fun afterTextChanged(p0: Editable?) {
                 viewModel.licenseName.value = p0.toString()
             }

         })

         et_business_auth_no.addTextChangedListener(object : TextWatcher {
             override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

             }

             override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
             }

             override fun afterTextChanged(p0: Editable?) {
                 viewModel.licenseNo.value = p0.toString()
             }
         })

         et_business_owner_name.addTextChangedListener(object : TextWatcher {
             override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

             }

             override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
             }

             override fun afterTextChanged(p0: Editable?) {
                 viewModel.ownerName.value = p0.toString()
             }
         })

         rl_business_period.click {
             pickDateDialog()
         }

         et_account_name_add_bank.addTextChangedListener(object : TextWatcher {
             override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

             }

             override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
             }

             override fun afterTextChanged(p0: Editable?) {
                 viewModel.accountName.value = p0.toString()
             }
         })

         // The card field shows grouped digits with spaces; cardNoTextWatcher strips the spaces
         // before storing cardNo.
         EditFormatUtil.bankCardNumAddSpace(et_bank_no_add_bank)
         tv_bank_name_add_bank.click {//选择银行
             startActivityForResult<SelfSelectCityActivity>(
                 RC_BANK,
                 "BANK_TYPE" to 0
             )
         }

         tv_bank_branch_name_add_bank.click {
             // A branch can only be chosen within a parent bank, so parentBankNo must first be set
             // by the RC_BANK result.
             if (viewModel.parentBankNo.value.isBlank()) {
                 showToast("请先选择开户银行")
                 return@click
             }
             // Request code 100 is matched in onActivityResult, where the branch name and branch
             // number are read only on RESULT_OK.
             startActivityForResult<ChooseBankBranchActivity>(100, "parentBankNo" to viewModel.parentBankNo.value)
         }

         initDataObserver()
         btn_business_auth.click(BusinessAuthSubmitClick(this))

     }

    override fun initData() {
        super.initData()
        // The first lambda runs on a successful fetch and the second on failure. The failure path
        // leaves the form editable and blank, like status "01".
        viewModel.fetch({
            // Only non-blank values are written, so empty server fields do not overwrite anything
            // the user has already typed.
            if (viewModel.licenseName.value.isNotBlank()) {
                et_business_auth_name.setText(viewModel.licenseName.value)
            }
            if (viewModel.licenseNo.value.isNotBlank()) {
                et_business_auth_no.setText(viewModel.licenseNo.value)
            }
            if (viewModel.ownerName.value.isNotBlank()) {
                et_business_owner_name.setText(viewModel.ownerName.value)
            }
            if (viewModel.accountName.value.isNotBlank()) {
                et_account_name_add_bank.setText(viewModel.accountName.value)
            }
            // This setText runs before cardNoTextWatcher is attached below, so filling the card
            // number does not write cardNo back.
            if (viewModel.cardNo.value.isNotBlank()) {
                et_bank_no_add_bank.setText(viewModel.cardNo.value)
            }

            // The period row starts hidden when no start date is known. Only status "01" or a
            // failed fetch shows it again.
            if (viewModel.startTime.value.isBlank()){
                rl_business_period.hide()
            }
            // "00" and "02" lock the form through lockForm and hide the submit button; "03" shows
            // the remark and offers resubmission; "01" leaves the form editable. Any other value
            // changes no views.
            when (viewModel.status.value) {
                "00" -> {
                    rl_status_business_auth.hide()
                    ll_business_license.show()
                    btn_business_auth.hide()
                    iv_business_auth_status2.show()
                    iv_business_auth_status2.setImageResource(R.drawable.is_auth2)
                    lockForm()
                }
                "03" -> {
                    rl_status_business_auth.show()
                    btn_business_auth.show()
                    btn_business_auth.text = "重新认证"
                    tv_re_upload1.show()
                    ll_business_license.show()
                    tv_reason_business_auth.text = viewModel.statusRemark.value
                    iv_business_auth_status.setImageResource(R.drawable.auth_failed)
                    // Editing the card number only updates cardNo in states where the form can be
                    // resubmitted. Locked states never attach this watcher.
                    et_bank_no_add_bank.addTextChangedListener(cardNoTextWatcher)
                }
                "02" -> {
                    rl_status_business_auth.hide()
                    btn_business_auth.hide()
                    ll_business_license.show()
                    tv_re_upload1.hide()
                    iv_business_auth_status2.show()
                    iv_business_auth_status2.setImageResource(R.drawable.in_auth)
                    lockForm()
                }
                "01" -> {
                    rl_status_business_auth.hide()
                    btn_business_auth.show()
                    rl_business_period.show()
                    et_bank_no_add_bank.addTextChangedListener(cardNoTextWatcher)
                }
            }
        }, {
            rl_status_business_auth.hide()
            btn_business_auth.show()
            rl_business_period.show()
            et_bank_no_add_bank.addTextChangedListener(cardNoTextWatcher)
        })
    }

    /**
     * Reads the field instead of the Editable so that the spaces inserted by bankCardNumAddSpace
     * are removed. For example, "6222 0000 1111" is stored as "622200001111".
     */
    private val cardNoTextWatcher = object : CommonTextWatcher {
        override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            super.beforeTextChanged(p0, p1, p2, p3)
        }

        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            super.onTextChanged(p0, p1, p2, p3)
        }

        override fun afterTextChanged(p0: Editable?) {
            viewModel.cardNo.value = et_bank_no_add_bank.takeTextWithOutSpace()
        }

    }

    private fun initDataObserver() {
        // When the licence image URL arrives, the placeholder card is replaced by the image. The
        // re-upload link appears only while the form is editable ("01") or rejected ("03").
        viewModel.licenseUrl.observe(this, Observer {
            ll_business_license.show()
            cv_business_auth_license_pic.hide()
            iv1_business_auth.showImage(it)
            if (viewModel.status.value == "01"||viewModel.status.value == "03") {
                tv_re_upload1.show()
            }
        })

        viewModel.bankName.observe(this, Observer {
            tv_bank_name_add_bank.text = it
        })

        viewModel.bankBranchName.observe(this, Observer {
            tv_bank_branch_name_add_bank.text = it
        })

        // Only endTime is observed. The picker sets startTime before endTime, so both are present
        // when this fires, and the text is redrawn only when both are non-blank.
        viewModel.endTime.observe(this, Observer {
            if (isNotBlanks(viewModel.startTime.value,viewModel.endTime.value)){
                tv_business_period.text = "${viewModel.startTime.value ?:""} - ${viewModel.endTime.value ?: ""}"
            }
        })


    }

    /**
     * Disables every input and hides the bank arrows, leaving the form read-only.
     */
    private fun lockForm() {
        rl_business_auth_license_pic.isEnabled = false
        et_business_auth_name.isEnabled = false
        et_business_owner_name.isEnabled = false
        et_business_auth_no.isEnabled = false
        rl_business_period.isEnabled = false
        tv_re_upload1.isEnabled = false
        et_account_name_add_bank.isEnabled = false
        et_bank_no_add_bank.isEnabled = false
        tv_bank_name_add_bank.isEnabled = false
        tv_bank_branch_name_add_bank.isEnabled = false
        // INVISIBLE rather than GONE keeps the arrows' space, so the bank rows keep their layout
        // when locked.
        iv_bank_arrow1.visibility = View.INVISIBLE
        iv_bank_arrow2.visibility = View.INVISIBLE
        iv_bank_arrow3.visibility = View.INVISIBLE
    }


    /**
     * Relies on uploadPictures having stored the compressed image in CameraResult.base64 just
     * before this call. The callback then copies the recognised values into the fields and clears
     * the period text when either date is missing.
     */
    internal fun businessLicenseRecognition() {
        viewModel.licenseRecognition(CameraResult.base64) {
            ll_business_license.show()
            tv_re_upload1.show()
            et_business_auth_name.setText(viewModel.licenseName.value)
            et_business_auth_no.setText(viewModel.licenseNo.value)
            et_business_owner_name.setText(viewModel.ownerName.value)
            if (isNotBlanks(viewModel.startTime.value, viewModel.endTime.value)) {
                tv_business_period.text = "${viewModel.startTime.value ?: ""} - ${viewModel.endTime.value ?: ""}"
            } else {
                tv_business_period.text = ""
            }
        }
    }


    /**
     * EasyPermissions calls this method again once every permission requested with code 1001 is
     * granted. The code must match the one passed to requestPermissions below.
     */
    @AfterPermissionGranted(1001)
    private fun showPicChoose() {
        if (EasyPermissions.hasPermissions(
                this,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        ) {
            // The dialog cannot be dismissed by tapping outside it. The choice between camera and
            // gallery is handled by PicChooseDialogInit.
            BottomDialog(this, R.layout.dialog_business_auth_tips)
                .handle(PicChooseDialogInit(this))
                .apply { setCanceledOnTouchOutside(false) }
                .show()
        } else {
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.rationale_camera_storage),
                1001,
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Request 0 is a gallery pick, and the picked image arrives as data.data. With no
            // data, nothing happens.
            0 -> {
                data?.data?.let {
                    uploadPictures(it) {
                        businessLicenseRecognition()
                    }
                }
            }
            XsConstant.ImageSelectCode.TAKE_PHOTO -> {
                if (imageUri != null) {
                    uploadPictures(imageUri!!) {
                        businessLicenseRecognition()
                    }
                } else {
                    showToast("上传失败，请重新拍照", CustomToast.ERROR)
                }
            }
            100 -> if (resultCode == RESULT_OK) {
                viewModel.bankBranchName.value = data?.getStringExtra("bankBranchName")
                viewModel.bankNo.value = data?.getStringExtra("bankBranch")

            }
            RC_BANK -> {//选择银行
                val model = data?.getSerializableExtra("model") as DataModel?
                if (model != null) {
                    // Switching to a different bank clears the branch name, since a branch belongs
                    // to one bank. Picking the same bank again keeps the branch.
                    if (viewModel.bankName.value != model.bankName) {
                        viewModel.bankBranchName.value = ""//清空支行信息
                        tv_bank_branch_name_add_bank.text = ""
                    }
                    viewModel.parentBankNo.value = model.parentBankNo
                    viewModel.bankName.value = model.bankName
                    // bankNo is first set to the bank's number here, then replaced by the branch
                    // number when a branch is chosen under request 100.
                    viewModel.bankNo.value = model.bankNo
                    viewModel.bankCode.value = model.bankCode
                }
            }
        }
    }

    /**
     * The whole stream is read synchronously into memory, so the stream can be closed in finally
     * while compression continues on the io scheduler using only the copied bytes.
     */
    internal fun uploadPictures(uri: Uri, onSuccess: () -> Unit) {
        var inputStream: InputStream? = null
        try {
            inputStream = contentResolver?.openInputStream(uri)
            if (inputStream != null) {
                val originalBytes = getBytes(inputStream)
                // 1000 is passed straight to RxCompress, and the result is delivered on the main
                // thread because the callback touches views.
                RxCompress.get().toBytes(originalBytes, 1000)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { compressBytes: ByteArray? ->
                        if (compressBytes != null && compressBytes.isNotEmpty()) {
                            KLog.d(TAG, "compressBytes size = " + compressBytes.size)
                            // All CameraResult fields are set before onSuccess because
                            // businessLicenseRecognition reads CameraResult.base64.
                            CameraResult.bitmap = BitmapUtil.bytes2Bimap(compressBytes)
                            CameraResult.bytes = compressBytes
                            CameraResult.base64 = RxCompress.byteToBase64(compressBytes)
                            onSuccess()
                        }
                    }, PictureCompressErrorHandler)
            }
        } catch (e: Exception) {
            // Failures while opening or reading the URI are only logged, and the user gets no
            // feedback.
            KLog.e(TAG, e.message)
        } finally {
            inputStream?.close()
        }
    }

    @Throws(IOException::class)
    fun getBytes(inputStream: InputStream): ByteArray {
        var len: Int
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1 shl 10)
        while (inputStream.read(buffer).also { len = it } != -1) {
            byteArrayOutputStream.write(buffer, 0, len)
        }
        return byteArrayOutputStream.toByteArray()
    }

    private fun initPhotoError() {
        val builder: StrictMode.VmPolicy.Builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }


    override fun onPermissionsDenied(p0: Int, p1: MutableList<String>) {
        KLog.d("onPermissionsDenied")
    }

    override fun onPermissionsGranted(p0: Int, p1: MutableList<String>) {
        KLog.d("onPermissionsGranted")

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        KLog.d("onRequestPermissionsResult")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result lets EasyPermissions invoke the callbacks above and the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Holds the most recently built picker. Each tap on the period row builds a new one and
     * replaces this reference.
     */
    internal var pvCustomTime: TimePickerView? = null


    /**
     * 选择日期
     * @param startDate [String]
     * @param endDate [String]
     */
    private fun pickDateDialog(startDate: String? = null, endDate: String? = null) {
        // These Ref.ObjectRef cells are shared between BusinessAuthPickDateLayout and the
        // listeners below, so the views and state set up by the layout are visible to the
        // callbacks.
        val tvdStartTime = Ref.ObjectRef<TextView?>()
        val tvdEndTime = Ref.ObjectRef<TextView?>()
        val tvdLongTime = Ref.ObjectRef<TextView?>()
        val typeTime = Ref.ObjectRef<String?>()
        val changeTime = Ref.ObjectRef<String?>()
        var startTime = startDate
        var endTime = endDate
        // Both dates must be present or neither is used. The period row's click passes no
        // arguments, so in that case the picker opens on today's date.
        if (startTime.isNullOrBlank() || endTime.isNullOrBlank()) {
            startTime = null
            endTime = null
        }
        val calendar = Calendar.getInstance()
        startTime?.let {
            // The length check rejects forms such as "2020-1-5", which the format may still parse.
            // A valid start like "2021-03-15" becomes the picker's initial date.
            if (isDateStringValid(it) && it.length == 10) {
                calendar.time = DateUtils.string2Date(it, "yyyy-MM-dd")
            } else {
                startTime = null
                endTime = null
            }
        }

        endTime?.let {
            // The end date may also be the literal "长期" label. Any other invalid value resets both
            // dates, so the calendar keeps whatever date was already set.
            if (!(it == "长期" || (isDateStringValid(it) && it.length == 10))) {
                startTime = null
                endTime = null
            }
        }

        pvCustomTime = TimePickerBuilder(this,
            OnTimeSelectListener { _: Date?, _: View? ->
                val startText = tvdStartTime.element?.text?.trim()?.toString()
                val endText = tvdEndTime.element?.text?.trim()?.toString()
                if (startText.isNullOrBlank() || endText.isNullOrBlank()) {
                    showToast("请选择经营期限时间")
                } else {
                    tv_business_period.text = "$startText - $endText"
                    // startTime is set before endTime so that the endTime observer sees both
                    // values when it fires.
                    viewModel.startTime.value = startText
                    viewModel.endTime.value = endText

                }

            })
            .setLayoutRes(
                R.layout.pickerview_custom_time_v2,
                BusinessAuthPickDateLayout(
                    this,
                    tvdStartTime,
                    tvdEndTime,
                    tvdLongTime,
                    Ref.ObjectRef<String?>().also { it.element = startTime },
                    typeTime,
                    "0",
                    Ref.ObjectRef<String?>().also { it.element = endTime },
                    calendar,
                    changeTime,
                    "长期",
                    "1"
                )
            )
            .setTimeSelectChangeListener { date -> // 回调接口，获得选中时间
                changeTime.element = DateUtils.date2String(date, "yyyy-MM-dd")
                // Nothing in this method writes typeTime. Its value routes the scrolled date to
                // the start text when it is "0", or to the end text when it is "1", and in the "1"
                // case the long-term label is also greyed out.
                when (typeTime.element) {
                    "0" -> tvdStartTime.element?.text = changeTime.element
                    "1" -> {
                        tvdLongTime.element?.setTextColor(takeColor(R.color.c999999))
                        tvdEndTime.element?.text = changeTime.element
                    }
                }
            }
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setTextXOffset(0, 0, 0, 40, 0, -40)
            // 设置非选中项的颜色
            .setTextColorOut(takeColor(R.color.c999999))
            // 设置选中项的颜色
            .setTextColorCenter(takeColor(R.color.c404040))
            .isAlphaGradient(true)
            .setDate(calendar)
            .build()
        // Only year, month and day wheels are shown, as set by setType above.
        pvCustomTime?.show()
    }


    private fun isDateStringValid(data: String): Boolean {
        // A new formatter is built on each call. Any parse exception counts as invalid, and
        // lenient parsing is why callers also check the length.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return try {
            format.parse(data)
            true
        } catch (e: Exception) {
            false
        }
    }

}
