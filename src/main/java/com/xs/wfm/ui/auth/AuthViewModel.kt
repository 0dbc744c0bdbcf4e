/*
 * Holds the state of a real-name authentication form as LiveData fields and fills them from server
 * calls made through apiCall on one shared XsApiRepository. Fields are filled by ID-card
 * recognition, bank-card recognition, a card-number lookup, or fetch, which loads a previous
 * submission. Any of these writes the same LiveData the screen observes, so a later call
 * overwrites what an earlier one set. checkRealAuthInfo validates the fields in a fixed order.
 * realNameAuth reads them into one request and does not validate on its own.
 */
package com.xs.wfm.ui.auth

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.xs.template.ext.apiCall
import com.xs.template.ext.isBlank
import com.xs.template.ext.showToast
import com.xs.wfm.bean.CardNoBean
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.bean.ImageInfo
import com.xs.wfm.bean.RealNameAuthQueryResponse
import com.xs.wfm.bean.RecognizePicRequest
import com.xs.wfm.bean.RecognizePicResponse
import com.xs.wfm.net.XsApiRepository

/**
 * Description: <实名认证提交viewModel><br>
 */
class AuthViewModel : ViewModel() {
    /**
     * One repository instance serves every call in this ViewModel.
     */
    private val repoRepository = XsApiRepository()

    // 身份证号码
    val cerNo = MutableLiveData<String>()

    // 身份证姓名
    val userRealName = MutableLiveData<String>()

    // 身份证正面照片
    val frontPath = MutableLiveData<String>()

    // 身份证背面照片
    val backPath = MutableLiveData<String>()

    // 身份证地址（省市区）
    val idAddress = MutableLiveData<String>()

    // 身份证详细地址
    val idDetailAddress = MutableLiveData<String>()

    // 手持身份证照片
    val handUrl = MutableLiveData<String>()

    // 身份证生效时间
    val startTime = MutableLiveData<String>()

    // 身份证失效时间
    val endTime = MutableLiveData<String>()

    // 结算卡照片
    val cardUrl = MutableLiveData<String>()

    // 开户许可证照片
    val licenseUrl = MutableLiveData<String>()

    // 银行卡号
    val cardNo = MutableLiveData<String>()

    // 账户名称
    val accountName = MutableLiveData<String>()

    // 银行名称
    val bankName = MutableLiveData<String>()

    // 支行名称
    val bankBranchName = MutableLiveData<String>()

    // 银行预留手机号
    val reservedMobile = MutableLiveData<String>()

    // 银行联行号
    val parentBankNo = MutableLiveData<String>()

    // 银行支行号
    val bankNo = MutableLiveData<String>()

    // 银行行别
    val bankCode = MutableLiveData<String>()

    // 银行卡种类
    val cardType = MutableLiveData<String>()

    val province = MutableLiveData<Address>()
    val city = MutableLiveData<Address>()
    val county = MutableLiveData<Address>()
    val town = MutableLiveData<Address>()

    val isEnabled = MutableLiveData<Boolean>()

    // 银行卡类型  1:对私，0:对公
    val pageType = MutableLiveData<String>()

    // 清空银行数据
    fun clear() {
        // Sets these fields to empty strings, not null. bankBranchName, bankCode and cardType keep
        // their values.
        parentBankNo.value = ""
        bankName.value = ""
        bankNo.value = ""
    }

    // 身份证识别
    fun idCardRecognition(type: String, base64: String, onSuccess: () -> Unit) {
        // The callers' onSuccess runs only inside the last lambda, after the fields are written.
        // No failure lambda is passed here, unlike bankCardRecognition.
        apiCall(
            false,
            false,
            { repoRepository.identity(IdentityBean(fileType = type, cardImg = base64)) },
            null,
            {
                // Type "2" fills the front-side fields. Any other type value fills only the back
                // photo and the validity dates. A null result writes empty strings instead of
                // nulls.
                if (type == "2") {
                    frontPath.value = it?.cardUrl ?: ""
                    cerNo.value = it?.idNo ?: ""
                    userRealName.value = it?.idName ?: ""
                    idDetailAddress.value = it?.address ?: ""
                } else {
                    backPath.value = it?.cardUrl ?: ""
                    // A validity without the "-" (blank included) leaves startTime and endTime as
                    // they were, so earlier values survive a re-scan.
                    if (it?.validity?.contains("-") == true) {
                        // Only the first two dash-separated parts are used, with dots turned into
                        // dashes. For example, "a.b.c-d.e.f" gives a start of "a-b-c" and an end
                        // of "d-e-f". A trailing dash leaves an empty end time.
                        val splits = it?.validity!!.split("-")
                        startTime.value = splits[0].replace(".", "-")
                        endTime.value = splits[1].replace(".", "-")
                    }
                }
                // This runs after a front or back scan even when validity had no dash.
                onSuccess()
            }
        )
    }

    // 银行卡识别
    fun bankCardRecognition(base64: String, onSuccess: (RecognizePicResponse?) -> Unit, onError: () -> Unit) {
        // Unlike the other calls here, this passes onError to apiCall, and onSuccess receives the
        // raw response.
        apiCall(false, false, { repoRepository.bankCardRecognition(RecognizePicRequest("1", base64)) }, { onError() },
            { response ->
                // 换了银行，原支行不再适用
                if (bankName.value != response?.bankName) bankBranchName.value = ""
                // These are assigned without fallbacks, so a null response sets every bank field
                // to null. bankBranchName is also cleared, because the old bankName no longer
                // equals null.
                cardUrl.value = response?.cardUrl
                bankName.value = response?.bankName
                bankNo.value = response?.bankNo
                cardNo.value = response?.cardNo
                bankCode.value = response?.bankCode
                parentBankNo.value = response?.parentBankNo
                cardType.value = response?.cardType
                onSuccess(response)
            })
    }

    // 检查实名认证数据
    fun checkRealAuthInfo(): Boolean {
        // Checks run in on-screen order, and only the first missing field is toasted. The method
        // returns false there, so later fields are not checked until it is fixed.
        if (frontPath.value.isBlank()) {
            showToast("请上传身份证正面照")
            return false
        }
        if (backPath.value.isBlank()) {
            showToast("请上传身份证背面照")
            return false
        }
        if (userRealName.value.isBlank()) {
            showToast("请填写真实姓名")
            return false
        }
        if (cerNo.value.isBlank()) {
            showToast("请填写身份证号码")
            return false
        }
        if (idAddress.value.isBlank()) {
            showToast("请填写身份证证件地址")
            return false
        }
        if (idDetailAddress.value.isBlank()) {
            showToast("请填写身份证详细地址")
            return false
        }
        if (startTime.value.isBlank()) {
            showToast("请填写身份证生效时间")
            return false
        }
        if (endTime.value.isBlank()) {
            showToast("请填写身份证失效时间")
            return false
        }
        if (handUrl.value.isBlank()) {
            showToast("请上传手持证件照")
            return false
        }
        // Only "0" takes the account-name and licence branch. Any other pageType value, null
        // included, requires the settlement-card photo instead. This matches the image chosen in
        // realNameAuth.
        if (pageType.value == "0") {
            // 公户
            if (accountName.value.isBlank()) {
                showToast("请填写账户名称")
                return false
            }
            if (licenseUrl.value.isBlank()) {
                showToast("请先上传开户许可证照片")
                return false
            }
        } else {
            if (cardUrl.value.isBlank()) {
                showToast("请先上传结算卡照片")
                return false
            }
        }

        // These three are required for both account types.
        if (cardNo.value.isBlank()) {
            showToast("请填写卡号")
            return false
        }
        if (bankName.value.isBlank()) {
            showToast("请填写银行名称")
            return false
        }
        if (reservedMobile.value.isBlank()) {
            showToast("请填写银行预留手机号")
            return false
        }
        return true
    }

    fun btnNotify() {

    }

    // 实名认证
    fun realNameAuth(onSuccess: () -> Unit) {
        apiCall(false, false, {
            // The list is built when the request lambda runs, so it uses the field values at that
            // moment. It holds three ID images plus one account image.
            val imgInfos = mutableListOf<ImageInfo>().apply {
                // 身份证正面
                add(ImageInfo("4", frontPath.value))
                // 身份证反面
                add(ImageInfo("5", backPath.value))
                // 手持身份证
                add(ImageInfo("11", handUrl.value))
                // The same pageType test as in checkRealAuthInfo decides whether type "3" or type
                // "12" is sent.
                if (pageType.value == "0") {
                    // 开户许可证
                    add(ImageInfo("3", licenseUrl.value))
                } else {
                    // 结算卡照片
                    add(ImageInfo("12", cardUrl.value))
                }
            }
            // cardType is sent as the literal "DC", not the cardType field. Fields that are null
            // here go into the request as null.
            val request = RealNameAuthQueryResponse(
                accountName = accountName.value,
                accountType = pageType.value,
                bankCode = bankCode.value,
                bankName = bankName.value,
                bankBranch = bankBranchName.value,
                bankNo = bankNo.value,
                cardNo = cardNo.value,
                cardType = "DC",
                cerNo = cerNo.value,
                certAddress = idDetailAddress.value,
                certDistrict = idAddress.value,
                certValidation = endTime.value,
                certValidationStart = startTime.value,
                mobile = reservedMobile.value,
                parentBankNo = parentBankNo.value,
                userRealName = userRealName.value,
                imgInfos = imgInfos
            )
            repoRepository.realNameAuth(request)
        }, null, { onSuccess() })
    }

    // 查询实名认证信息
    fun fetch(onSuccess: () -> Unit) {
        apiCall(false, false, { repoRepository.queryRealNameInfo() }, null, {
            // Every field below is overwritten even when the response lacks it. A null response
            // sets them all to null.
            pageType.value = it?.accountType
            // Image types not listed are skipped. An image missing from the list leaves its field
            // with its earlier value.
            it?.imgInfos?.forEach { item ->
                when (item.imageType) {
                    // 开户许可证
                    "3" -> licenseUrl.value = item.savePath
                    // 身份证正面
                    "4" -> frontPath.value = item.savePath
                    // 身份证反面
                    "5" -> backPath.value = item.savePath
                    // 手持身份证照
                    "11" -> handUrl.value = item.savePath
                    // 结算卡照片
                    "12" -> cardUrl.value = item.savePath
                }
            }
            // idAddress takes certDistrict and idDetailAddress takes certAddress. This is the
            // reverse of how realNameAuth builds its request.
            cerNo.value = it?.cerNo
            userRealName.value = it?.userRealName
            idAddress.value = it?.certDistrict
            idDetailAddress.value = it?.certAddress
            startTime.value = it?.certValidationStart
            endTime.value = it?.certValidation
            cardNo.value = it?.cardNo
            cardType.value = it?.cardType
            accountName.value = it?.accountName
            bankCode.value = it?.bankCode
            bankName.value = it?.bankName
            bankBranchName.value = it?.bankBranch
            bankNo.value = it?.bankNo
            parentBankNo.value = it?.parentBankNo
            reservedMobile.value = it?.mobile
            onSuccess()
        })
    }

    // 获取卡号认证信息
    fun getCardInfo(onSuccess: () -> Unit) {
        // The lookup uses whatever cardNo holds when the call starts. bankBranchName is left
        // untouched.
        apiCall(false, false, { repoRepository.getCardInfo(CardNoBean(cardNo.value)) }, null, {
            parentBankNo.value = it?.parentBankNo ?: ""
            bankName.value = it?.bankName ?: ""
            bankNo.value = it?.bankNo ?: ""
            // Unlike the three lines above, these two are assigned without an empty-string
            // fallback, so they can become null.
            bankCode.value = it?.bankCode
            cardType.value = it?.cardType
            onSuccess()
        })
    }


}
