/*
 * Holds the input of a multi-step company authorization form as LiveData fields, grouped by card:
 * license, store photos and MCC, settlement, responsible person, authorization letter and
 * beneficiary. getAcc fetches the flat MCC list once and groups it by parentCode depth into
 * mccMaps. It then flattens that map into three index-aligned lists suited to a cascading picker.
 * getMccName and getMccCode convert between codes and names by scanning the same flat list.
 * licenseRecognition and the two submit methods forward requests to XsApiRepository through
 * apiCall and report back only through the callbacks passed in.
 */
package com.xs.wfm.ui.agent.company

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.kproduce.roundcorners.RoundButton
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.xs.template.bean.ErrorMessage
import com.xs.template.ext.apiCall
import com.xs.template.utils.KLog
import com.xs.wfm.bean.CompanyLicenseRequest
import com.xs.wfm.bean.CompanyStoresRequest
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.bean.LicenseIdentityResponse
import com.xs.wfm.bean.MCCInfo
import com.xs.wfm.bean.MccItem
import com.xs.wfm.bean.SmallVBean
import com.xs.wfm.net.XsApiRepository

class AgentCompanyAuthViewModel : ViewModel() {

    /**
     * A single repository instance is shared by every request this ViewModel makes.
     */
    private val repoRepository = XsApiRepository()

    val mccCode = MutableLiveData<String>()

    val mccName = MutableLiveData<String>()

    //营业执照   登记证书      准则证书     执照信息
    val licenseNo = MutableLiveData<String>()

    val licenseName = MutableLiveData<String>()

    val licenseUrl = MutableLiveData<String>()

    val licenseAddress = MutableLiveData<String>()

    val licensePerson = MutableLiveData<String>()

    val licenseValidationStart = MutableLiveData<String>()

    val licenseValidationEnd = MutableLiveData<String>()

    var licenseProvince = MutableLiveData<Address>()

    var licenseCity = MutableLiveData<Address>()

    var licenseCountry = MutableLiveData<Address>()

    var licenseTown = MutableLiveData<Address>()

    //店面信息   门头照
    val shopHeaderPicUrl = MutableLiveData<String>()

    val cashierDeskPicUrl = MutableLiveData<String>()

    val businessPremisesPicUrl1 = MutableLiveData<String>()

    val businessPremisesPicUrl2 = MutableLiveData<String>()

    val handheldIDCardPicUrl = MutableLiveData<String>()

    val shopMccCode = MutableLiveData<String>()

    /**
     * Flat MCC list from the last successful getAcc; both name and code lookups scan it in order.
     */
    val mccInfo = arrayListOf<MCCInfo>()
    /**
     * Maps a level-one key to level-two keys, each holding its level-three items. For example, an
     * item with parentCode "A_B_C" lands in mccMaps["A_B"]["A_B_C"].
     */
    val mccMaps = hashMapOf<String, HashMap<String, ArrayList<MccItem>>>()
    /**
     * mccList1[i], mccList2[i] and mccList3[i] describe the same level-one key, because both fill
     * loops walk the keys of the same unchanged HashMap in the same order. mccList3[i][j] holds
     * the item names under mccList2[i][j].
     */
    val mccList1 = arrayListOf<String>()
    val mccList2 = arrayListOf<List<String>>()
    val mccList3 = arrayListOf<List<List<String>>>()

    //结算信息卡
    val settleAccountType = MutableLiveData<String>()

    //负责人     证件信息卡
    val shopPer = MutableLiveData<String>()

    val certNo = MutableLiveData<String>()

    val nonPerFrontOfIdCard = MutableLiveData<String>()

    val nonPerBackOfIdCard = MutableLiveData<String>()

    val certNoValidationStart = MutableLiveData<String>()

    val certNoValidation = MutableLiveData<String>()

    val certNoAddress = MutableLiveData<String>()

    //手持授权书卡
    val authorizationTmpUrl = MutableLiveData<String>()
    val authorizationUrl = MutableLiveData<String>()
    val handheldAuthorizationUrl = MutableLiveData<String>()

    //受益人身份信息卡
    val beneficiaryIdCardPath = MutableLiveData<String>()

    val beneficiaryIdCardReversePath = MutableLiveData<String>()

    val beneficiaryName = MutableLiveData<String>()

    val beneficiaryIdCard = MutableLiveData<String>()

    val beneficiaryIdCardStartTime = MutableLiveData<String>()

    val beneficiaryIdCardEndTime = MutableLiveData<String>()

    val beneficiaryIdCardAddress = MutableLiveData<String>()

    val beneficiaryPhone = MutableLiveData<String>()

    val equityRatio = MutableLiveData<String>()

    /**
     * Only a non-null result reaches onSuccess. No error callback is supplied here, so on failure
     * or a null result the caller gets no callback.
     */
    fun licenseRecognition(data: IdentityBean, onSuccess: (LicenseIdentityResponse) -> Unit) {
        apiCall(call = { repoRepository.busLicenseRecognition(data) }) { result ->
            result?.let { onSuccess.invoke(it) }
        }
    }

    fun getAcc(supportType: String?, onSuccess: () -> Unit) {
        // The tree is built once and reused; later calls skip the request while mccMaps holds any
        // key. mccList1/2/3 are cleared with mccMaps before each rebuild.
        if (mccMaps.isNotEmpty()) {
            onSuccess.invoke()
        } else {
            // If the response or its mccInfos is null, nothing is rebuilt and onSuccess is never
            // called, so the caller must not wait on it.
            apiCall(call = { repoRepository.getMccInfo(supportType.orEmpty()) }) { data ->
                data?.mccInfos?.let {
                    mccInfo.clear()
                    mccInfo.addAll(it)
                    mccMaps.clear()
                    mccList1.clear()
                    mccList2.clear()
                    mccList3.clear()
                    // the number of "_"-separated parts of parentCode gives the level of the item
                    for (item in mccInfo) {
                        val parentCode = item.parentCode
                        val name = item.name ?: ""
                        val code = item.code ?: ""
                        // A null parentCode gives a null size, so the item is skipped; any depth
                        // above three is skipped as well.
                        when (parentCode?.split("_")?.size) {
                            1 -> {
                                if (mccMaps[code] == null)
                                    mccMaps[code] = HashMap()
                            }

                            2 -> {
                                if (mccMaps[parentCode] == null)
                                    mccMaps[parentCode] = HashMap()
                                if (mccMaps[parentCode]!![code] == null)
                                    mccMaps[parentCode]!![code] = arrayListOf()
                            }

                            3 -> {
                                // Rebuilds the level-one key from the first two parts, so "A_B_C"
                                // gives "A_B" and the third-level item attaches under that entry.
                                val lv1Code = parentCode.split("_")[0] + '_' + parentCode.split("_")[1]
                                if (mccMaps[lv1Code] == null)
                                    mccMaps[lv1Code] = HashMap()
                                if (mccMaps[lv1Code]!![parentCode].isNullOrEmpty())
                                    mccMaps[lv1Code]!![parentCode] = ArrayList()
                                // Only third-level items keep their names here; level-one and
                                // level-two names are looked up later by code through getMccName.
                                mccMaps[lv1Code]!![parentCode]?.add(MccItem(code, name))
                            }
                        }
                    }
                    KLog.d("$mccMaps")
                    for (key in mccMaps.keys) {
                        mccList1.add(getMccName(key))
                    }

                    for (lv1Code in mccMaps.keys) {
                        val tmpLvs2 = arrayListOf<String>()
                        // The non-null assertion holds because the key comes from iterating this
                        // same map.
                        val childMap = mccMaps[lv1Code]!!
                        val tmpLvs3 = arrayListOf<List<String>>()
                        for (key in childMap.keys) {
                            val tmpLs = arrayListOf<String>()
                            tmpLvs2.add(getMccName(key))
                            childMap[key]!!.forEach {
                                tmpLs.add(it.name)
                            }
                            tmpLvs3.add(tmpLs)
                        }
                        mccList3.add(tmpLvs3)
                        mccList2.add(tmpLvs2)
                    }
                    onSuccess.invoke()

                }
            }
        }
    }

    /**
     * Returns the name of the first item whose code matches. It returns an empty string when no
     * item matches or mccInfo is still empty.
     */
    private fun getMccName(code: String): String {
        for (item in mccInfo) {
            if (item.code == code) {
                return item.name ?: ""
            }
        }
        return ""
    }

    /**
     * The reverse of getMccName: the first item with this name wins, so duplicate names across
     * levels resolve to the earliest code in mccInfo, and an unknown name gives an empty string.
     */
    fun getMccCode(name: String): String {
        for (item in mccInfo) {
            if (item.name == name) {
                return item.code ?: ""
            }
        }
        return ""
    }

    fun companyLicenseSubmit(
        data: CompanyLicenseRequest,
        view: RoundButton,
        onSuccess: (SmallVBean) -> Unit,
        onError: (ErrorMessage) -> Unit
    ) {
        // The button is disabled before the request so repeated taps cannot send duplicate
        // submissions. Both callbacks re-enable it, and a null result re-enables it without
        // calling onSuccess.
        view.isEnabled = false
        // isToast is false, so no toast is shown and the caller reports the failure through onError.
        apiCall(
            isToast = false,
            call = { repoRepository.companyLicenseSubmit(data) },
            onError = { error ->
                view.isEnabled = true
                onError.invoke(error)
            },
            onSuccess = { result ->
                view.isEnabled = true
                result?.let { onSuccess.invoke(it) }
            }
        )
    }

    fun companyStoresSubmit(
        data: CompanyStoresRequest,
        view: RoundButton,
        onSuccess: () -> Unit
    ) {
        // Uses the same button guard as companyLicenseSubmit, but errors are not forwarded. The
        // caller hears only about success, which fires whatever the response body holds.
        view.isEnabled = false
        apiCall(
            call = { repoRepository.companyStoresSubmit(data) },
            onError = {
                view.isEnabled = true
            },
            onSuccess = {
                view.isEnabled = true
                onSuccess.invoke()
            }
        )
    }

}
