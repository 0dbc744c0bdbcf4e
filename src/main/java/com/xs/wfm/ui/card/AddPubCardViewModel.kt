/*
 * Holds the corporate settlement-account form as LiveData fields for the screen to read and write.
 * It also wraps repository calls for card recognition, adding the card, the common card check,
 * loading the agent's bank info and corporate card verification. Every call goes through apiCall
 * with the caller's success callback. addBankPubCard and commonCardCheck also take an error
 * callback, and both discard the response and the error value, so callers only learn whether the
 * call succeeded or failed.
 */
package com.xs.wfm.ui.card

import androidx.lifecycle.MutableLiveData
import com.xs.template.base.BaseViewModel
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.BankPubCardInfoRequest
import com.xs.wfm.bean.BankPubCheckRequest
import com.xs.wfm.bean.CheckCorporateCardBean
import com.xs.wfm.bean.CheckCorporateCardRequest
import com.xs.wfm.bean.RecognizePicRequest
import com.xs.wfm.bean.RecognizePicResponse
import com.xs.wfm.bean.SettlementAccountInfoBean
import com.xs.wfm.net.XsApiRepository

/**
 * 对公结算账户：表单各项，卡片识别、绑卡预校验、验证与企业打款核验
 */
class AddPubCardViewModel : BaseViewModel() {
    private val repoRepository = XsApiRepository()

    val accountName = MutableLiveData<String?>()
    val cardNo = MutableLiveData<String?>()
    val bankName = MutableLiveData<String?>()
    val parentBankNo = MutableLiveData<String?>()
    val bankBranchName = MutableLiveData<String?>()
    val bankBranchNo = MutableLiveData<String?>()
    val bankNo = MutableLiveData<String?>()
    val bankCode = MutableLiveData<String?>()
    /** 开户许可证（对公账户）照片地址 */
    val cardUrl = MutableLiveData<String?>()
    /** 农业银行省份代码 */
    val abcCode = MutableLiveData<String?>()

    /**
     * No onError is passed here, so failures fall to apiCall's default handling; the same holds
     * for getAgentBankInfo and orgCheckCorporateCard.
     */
    fun bankCardRecognition(data: RecognizePicRequest, onSuccess: (RecognizePicResponse?) -> Unit) =
        apiCall(call = { repoRepository.bankCardRecognition(data) }, onSuccess = onSuccess)

    fun addBankPubCard(data: BankPubCardInfoRequest, onSuccess: () -> Unit, onError: () -> Unit) =
        apiCall(call = { repoRepository.addBankPubCard(data) }, onError = { onError() }) { onSuccess() }

    fun commonCardCheck(data: BankPubCheckRequest, onSuccess: () -> Unit, onError: () -> Unit) =
        apiCall(call = { repoRepository.commonCardCheck(data) }, onError = { onError() }) { onSuccess() }

    /** 代理商结算账户（预填表单、查询核验状态） */
    fun getAgentBankInfo(onSuccess: (SettlementAccountInfoBean?) -> Unit) =
        apiCall(call = { repoRepository.getAgentBankInfo() }, onSuccess = onSuccess)

    fun orgCheckCorporateCard(data: CheckCorporateCardRequest, onSuccess: (CheckCorporateCardBean?) -> Unit) =
        apiCall(call = { repoRepository.orgCheckCorporateCard(data) }, onSuccess = onSuccess)
}
