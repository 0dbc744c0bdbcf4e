/*
 * Holds the state of a verification form as LiveData fields and runs its server calls through
 * `apiCall` on one shared `XsApiRepository`. ID-card recognition writes the recognised values into
 * these fields. The bank-card, card-lookup and data-fetch methods pass results straight to caller
 * callbacks instead. Submit and pre-submit disable the given button while their request runs.
 */
package com.xs.wfm.ui.agent.small

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.kproduce.roundcorners.RoundButton
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.xs.template.ext.apiCall
import com.xs.template.ext.showToast
import com.xs.wfm.bean.CardNoBean
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.bean.RecognizePicRequest
import com.xs.wfm.bean.RecognizePicResponse
import com.xs.wfm.bean.SmallVBean
import com.xs.wfm.bean.SmallVGetBean
import com.xs.wfm.bean.SmallVRequest
import com.xs.wfm.net.XsApiRepository

class AgentSmallAuthViewModel : ViewModel() {
    private val repoRepository = XsApiRepository()

    /**
     * Front-side recognition fills the photo URL, name, ID number and address below.
     */
    val frontOfIdCard = MutableLiveData<String>()//身份证正面
    val userRealName = MutableLiveData<String>()//法定代表人姓名
    val idNo = MutableLiveData<String>()//身份证号
    val backOfIdCard = MutableLiveData<String>()//身份证背面
    val cardUrl = MutableLiveData<String>()//身份证示例

    /**
     * Filled from the back side's validity text.
     */
    val certStartTime = MutableLiveData<String>()   //证件开始时间
    val certEndTime = MutableLiveData<String>() //证件结束时间
    val certAddress = MutableLiveData<String>() // 地址

    val province = MutableLiveData<Address>()
    val city = MutableLiveData<Address>()
    val county = MutableLiveData<Address>()
    val town = MutableLiveData<Address>()

    val bankBranchNo = MutableLiveData<String>() //开户支行编号
    val bankBranchName = MutableLiveData<String>() //开户支行名称

    var bankProvince = MutableLiveData<Address>() //开户省
    var bankCity = MutableLiveData<Address>()   //开户市
    var bankCountry = MutableLiveData<Address>()  //开户区
    var bankTown = MutableLiveData<Address>()    //开户街道
    var businessProvince = MutableLiveData<Address>() //营业（工作）所在省
    var businessCity = MutableLiveData<Address>()   //营业（工作）所在市
    var businessCountry = MutableLiveData<Address>()  //营业（工作）所在区
    var businessTown = MutableLiveData<Address>()    //营业（工作）所在街道
    var businessAddrDetail = MutableLiveData<String>()   //营业（工作）所在详细地址
    var latitude = MutableLiveData<String>() //纬度
    var longitude = MutableLiveData<String>() //经度
    
    fun idCardRecognition(
        data: IdentityBean,
        onSuccess: (Boolean) -> Unit
    ) {
        // The failure path reports false. The success path writes the fields and then reports
        // true.
        apiCall(true, true, { repoRepository.identity(data) }, { onSuccess.invoke(false) }, {
            //证件头像
            if (data.fileType == "2") {//正面
                frontOfIdCard.value = it?.cardUrl
                //用户姓名
                userRealName.value = it?.idName
                //证件号码(用户号码)
                idNo.value = it?.idNo
                //证件号码真实地址
                certAddress.value = it?.address
            } else {//反面
                backOfIdCard.value = it?.cardUrl
                //证件生效时间
                it?.validity.let { validity ->
                    if (!validity.isNullOrBlank()) {
                        // For "2020.01.01-2040.01.01" the start becomes "2020.01.01" and the end
                        // "2040.01.01". Text without "-" leaves both fields as they were, and only
                        // the first two pieces are used.
                        val split = validity.split("-")
                        if (validity.contains("-")) {
                            certStartTime.value = split[0]
                            certEndTime.value = split[1]
                        }
                    }
                }
            }
            // Runs even when the response is null, in which case the fields above were set to
            // null.
            onSuccess.invoke(true)
        })
    }

    //查询银行卡信息
    fun bankCardRecognition(
        data: RecognizePicRequest,
        onSuccess: (RecognizePicResponse) -> Unit,
        onError: () -> Unit
    ) {
        // A null response calls neither onSuccess nor onError.
        apiCall(true, true, { repoRepository.bankCardRecognition(data) }, { onError.invoke() },
            { it?.let(onSuccess) })
    }

    fun getCardInfo(
        cardNo: String,
        onSuccess: (RecognizePicResponse) -> Unit
    ) {
        // Uses `apiCall`'s default flags and error handling, so no failure callback reaches the
        // caller.
        apiCall(call = { repoRepository.getCardInfo(CardNoBean(cardNo)) }) { it?.let(onSuccess) }

    }

    /**
     * 小V提交
     */
    fun smallVSubmit(
        data: SmallVRequest,
        view: RoundButton,
        onSuccess: (SmallVBean?) -> Unit
    ) {
        // Disabling the button blocks repeat taps while the request is running. Both the failure
        // and success paths enable it again.
        view.isEnabled = false
        apiCall(true, true, { repoRepository.smallVSubmit(data) }, { view.isEnabled = true }, {
            view.isEnabled = true
            // Only applyStatus "3" or "6" is passed on. Any other status shows applyResult as a
            // toast, or an empty one when it is absent.
            if (it?.applyStatus == "3" || it?.applyStatus == "6") {
                onSuccess.invoke(it)
            } else {
                showToast(it?.applyResult ?: "")
            }
        })
    }

    /**
     *小V-预提交
     */
    fun companyPre(
        data: SmallVRequest,
        view: RoundButton,
        onSuccess: () -> Unit
    ) {
        // Uses the same button guard as smallVSubmit, but any successful response calls onSuccess
        // without checking a status.
        view.isEnabled = false
        apiCall(true, true, { repoRepository.companyPre(data) }, { view.isEnabled = true }, {
            view.isEnabled = true
            onSuccess.invoke()
        })
    }

    //小V-获取认证信息
    fun smallVGetData(
        data: SmallVGetBean,
        onSuccess: (SmallVRequest) -> Unit
    ) {
        // A null response is dropped without a callback.
        apiCall(call = { repoRepository.smallVGetData(data) }) { it?.let(onSuccess) }
    }

}
