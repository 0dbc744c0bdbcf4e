/*
 * Holds the form state for a business verification screen in LiveData fields and moves it between
 * the screen and XsApiRepository. Two recognition calls send a base64 image and fill license or
 * bank-card fields, fetch reloads submitted data, and getCardInfo resolves bank fields from the
 * typed card number. checkBusinessAuthInfo validates the fields before companyAuth builds one
 * request from them. Every write uses value, which LiveData only allows on the main thread.
 */
package com.xs.wfm.ui.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.xs.template.ext.apiCall
import com.xs.template.ext.isBlank
import com.xs.template.ext.isNotBlanks
import com.xs.template.ext.showToast
import com.xs.wfm.bean.CardNoBean
import com.xs.wfm.bean.CompanyAuthRequest
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.bean.ImageInfo
import com.xs.wfm.bean.RecognizePicRequest
import com.xs.wfm.bean.RecognizePicResponse
import com.xs.wfm.net.XsApiRepository

class BusinessAuthViewModel : ViewModel() {
    private val repoRepository: XsApiRepository = XsApiRepository()

    /**
     * Only fetch writes these, from companyStatus and companyRemark.
     */
    val status = MutableLiveData<String>()
    val statusRemark = MutableLiveData<String>()

    val licenseNo = MutableLiveData<String>()
    val licenseName = MutableLiveData<String>()
    val licenseUrl = MutableLiveData<String>()

    val bankUrl = MutableLiveData<String>()
    val bankName = MutableLiveData<String>()
    val bankNo = MutableLiveData<String>()
    val bankCode = MutableLiveData<String>()
    val bankBranchName = MutableLiveData<String>()
    val cardNo = MutableLiveData<String>()
    val parentBankNo = MutableLiveData<String>()
    val reservedMobile = MutableLiveData<String>()

    /**
     * Starts false so the button stays disabled until btnEnableNotify runs after a recognition
     * result.
     */
    val btnEnable = MutableLiveData<Boolean>()

    val accountName = MutableLiveData<String>()

    val ownerName = MutableLiveData<String>()

    val startTime = MutableLiveData<String>()

    val endTime = MutableLiveData<String>()

    init {
        btnEnable.value = false
    }

    fun btnEnableNotify() {
        // This set differs from the one checkBusinessAuthInfo checks: it includes reservedMobile,
        // bankNo and bankUrl but leaves out accountName, licenseName, ownerName and the dates.
        btnEnable.value = isNotBlanks(bankName.value,
                bankNo.value, bankBranchName.value,
                cardNo.value, parentBankNo.value,
                reservedMobile.value, licenseNo.value,
                licenseUrl.value, bankUrl.value)

    }

    /**
     * cardNo, bankUrl and bankCode keep their values, and btnEnable is not recomputed here.
     */
    fun clear() {
        parentBankNo.value = ""
        bankName.value = ""
        bankNo.value = ""
        bankBranchName.value = ""
        reservedMobile.value = ""
    }

    /**
     * Checks run in a fixed order, and only the first missing field gets a toast before false is
     * returned. For example, with a license image but a blank licenseName and a blank cardNo, only
     * the licenseName toast appears. Returns true only when every check passes.
     */
    fun checkBusinessAuthInfo(): Boolean {
        when {
            licenseUrl.value.isBlank() -> {
                "请上传营业执照".showToast()
            }
            licenseName.value.isBlank() -> {
                "请填写营业执照名称".showToast()
            }
            licenseNo.value.isBlank() -> {
                "请填写统一社会信用代码".showToast()
            }
            ownerName.value.isBlank() -> {
                "请填写经营者/法定代表人名称".showToast()
            }
            // A blank start or end date gives the same single message.
            startTime.value.isBlank() || endTime.value.isBlank() -> {
                "请填写经营期限".showToast()
            }
            accountName.value.isBlank() -> {
                "请填写账户名称".showToast()
            }
            cardNo.value.isBlank() -> {
                "请填写卡号".showToast()
            }
            bankName.value.isBlank() -> {
                "请选择开户银行".showToast()
            }
            bankBranchName.value.isBlank() -> {
                "请选择开户支行".showToast()
            }
            else -> return true
        }
        return false
    }

    /**
     * 营业执照识别
     */
    fun licenseRecognition(base64: String, onSuccess: () -> Unit) {
        // Bank fields are untouched here. If the response is null, all six license fields are set
        // to null before the caller's onSuccess runs.
        apiCall(call = {
            repoRepository.busLicenseRecognition(IdentityBean("4", base64))
        }, onSuccess = {
            licenseNo.value = it?.busLicNum
            licenseName.value = it?.busLicName
            licenseUrl.value = it?.busLicPicUrl
            startTime.value = it?.busLicValidationStart
            endTime.value = it?.busLicValidation
            ownerName.value = it?.shopPer
            btnEnableNotify()
            onSuccess()
        })
    }

    /**
     * 银行卡识别
     */
    fun bankCardRecognition(base64: String, onSuccess: (RecognizePicResponse?) -> Unit) {
        // bankBranchName and reservedMobile are not filled here, so btnEnable can still be false
        // after a successful recognition.
        apiCall(call = {
            repoRepository.bankCardRecognition(RecognizePicRequest("1", base64))
        }, onSuccess = {
            bankUrl.value = it?.cardUrl
            bankName.value = it?.bankName
            bankNo.value = it?.bankNo
            cardNo.value = it?.cardNo
            parentBankNo.value = it?.parentBankNo
            btnEnableNotify()
            onSuccess(it)
        })
    }

    /**
     * 企业认证
     */
    fun companyAuth(onSuccess: () -> Unit, onError: (String) -> Unit = {}) {
        // The request is built inside call, so it takes the field values at the moment the call
        // runs. The license image is the only ImageInfo, and none of this class's methods write
        // bankCode. An error without content reaches onError as an empty string.
        apiCall(call = {
            val list = ArrayList<ImageInfo>()
            list.add(ImageInfo("0", licenseUrl.value))
            val request = CompanyAuthRequest(
                accountName = accountName.value,
                bankBranch = bankBranchName.value,
                bankName = bankName.value,
                bankNo = bankNo.value,
                bankCode = bankCode.value,
                busLicName = licenseName.value,
                busLicNum = licenseNo.value,
                busLicValidation = endTime.value,
                busLicValidationStart = startTime.value,
                cardNo = cardNo.value,
                parentBankNo = parentBankNo.value,
                reservedMobile = reservedMobile.value,
                userRealName = ownerName.value,
                imgInfos = list
            )
            repoRepository.companyAuth(request)
        }, onError = {
            onError(it?.content ?: "")
        }, onSuccess = {
            onSuccess()
        })
    }

    fun fetch(onSuccess: () -> Unit, onError: () -> Unit) {
        // If the response is null, every assignment still runs and sets the fields to null, and
        // onSuccess is still called.
        apiCall(call = {
            repoRepository.queryCompanyAuthInfo()
        }, onError = {
            onError()
        }, onSuccess = {
            status.value = it?.companyStatus
            statusRemark.value = it?.companyRemark
            it?.imgInfos?.forEach { imgInfo ->
                if (imgInfo.imageType == "0") {
                    // If several images have type "0", the last one in the list wins. companyAuth
                    // uses the same type for the license image.
                    licenseUrl.value = imgInfo.savePath
                }
            }
            ownerName.value = it?.userRealName
            licenseName.value = it?.busLicName
            licenseNo.value = it?.busLicNum
            startTime.value = it?.busLicValidationStart
            endTime.value = it?.busLicValidation
            accountName.value = it?.accountName
            cardNo.value = it?.cardNo
            bankName.value = it?.bankName
            bankBranchName.value = it?.bankBranch
            bankNo.value = it?.bankNo
            parentBankNo.value = it?.parentBankNo
            onSuccess()
        })
    }

    /**
     * 根据银行卡卡号判断开户银行
     */
    fun getCardInfo() {
        // Unlike the recognition calls, this call turns null response values into empty strings.
        // bankBranchName is left as it is, and btnEnable is not recomputed.
        apiCall(call = {
            repoRepository.getCardInfo(CardNoBean(cardNo.value))
        }, onSuccess = {
            parentBankNo.value = it?.parentBankNo ?: ""
            bankName.value = it?.bankName ?: ""
            bankNo.value = it?.bankNo ?: ""
        })

    }

}
