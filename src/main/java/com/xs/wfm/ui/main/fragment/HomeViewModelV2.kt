/*
 * Backs the home screen by forwarding each request to one repository through the shared apiCall
 * helper and handing the decoded result to the caller's callbacks. Most methods are thin
 * one-to-one wrappers with no state between calls, so they can run in any order. Two carry extra
 * logic: the push binding reads the device's registration ID first, and the H5 preload fetches
 * version data and then downloads a resource package into app storage.
 */
package com.xs.wfm.ui.main.fragment

import cn.jpush.android.api.JPushInterface
import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.config.AppConfig
import com.xs.template.ext.apiCall
import com.xs.template.utils.KLog
import com.xs.wfm.base.App
import com.xs.wfm.bean.AgentBasicInfoData
import com.xs.wfm.bean.DayInputBean
import com.xs.wfm.bean.DayInputRequest
import com.xs.wfm.bean.DayTradeBean
import com.xs.wfm.bean.DayTradeRequest
import com.xs.wfm.bean.HaveActBean
import com.xs.wfm.bean.HomeMenuData
import com.xs.wfm.bean.HomeStatisticsResponse
import com.xs.wfm.bean.HomeTradeRequest
import com.xs.wfm.bean.JPushDeviceBindRequest
import com.xs.wfm.bean.NoticeInfoListResponseBean
import com.xs.wfm.bean.OpenActBean
import com.xs.wfm.bean.OpenNumDataBean
import com.xs.wfm.bean.OperationMenuBean
import com.xs.wfm.bean.PerformanceAmountResponse
import com.xs.wfm.bean.TbAgentStarActivity
import com.xs.wfm.bean.TradeDataBean
import com.xs.wfm.bean.VersionBean
import com.xs.wfm.bean.VersionRequest
import com.xs.wfm.net.XsApiRepository
import com.xs.wfm.util.webviewUtil.DownloadUtil

class HomeViewModelV2 : BaseViewModel() {
    /**
     * A single repository instance per view model; every method in the class sends its request
     * through it.
     */
    private val repoRepository: XsApiRepository = XsApiRepository()

    fun dayInput(data: DayInputRequest, onSuccess: (data: DayInputBean?) -> Unit) {
        // The leading false is a positional argument to apiCall, while other methods leave it at
        // its default. Only onSuccess is forwarded here, so failures are left to apiCall's own
        // handling.
        apiCall(
            false,
            call = { repoRepository.dayInput(data) },
            onSuccess = { onSuccess(it) }
        )
    }

    fun dayTrade(data: DayTradeRequest, onSuccess: (data: DayTradeBean?) -> Unit) {
        apiCall(
            false,
            call = { repoRepository.dayTrade(data) },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 公告
     */
    fun queryNoticeInfoList(onSuccess: (data: List<NoticeInfoListResponseBean>) -> Unit) {
        apiCall(
            false,
            call = { repoRepository.queryNoticeInfoList() },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 运营菜单
     */
    fun operationMenu(onSuccess: (data: OperationMenuBean?) -> Unit) {
        apiCall(
            call = { repoRepository.operationMenu() },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 代理商基本信息
     */
    fun queryAgentBasicInfo(
        onSuccess: (data: AgentBasicInfoData?) -> Unit,
        onError: (errorMessage: ErrorMessage?) -> Unit
    ) {
        // Unlike most wrappers, this one and menuList pass errors on to the caller's onError, so
        // the screen can react to a failed load.
        apiCall(
            call = { repoRepository.queryAgentBasicInfo() },
            onError = { onError(it) },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 菜单列表
     */
    fun menuList(onSuccess: (data: List<HomeMenuData>?) -> Unit, onError: (errorMessage: ErrorMessage?) -> Unit) {
        apiCall(
            call = { repoRepository.menuList() },
            onError = { onError(it) },
            onSuccess = { onSuccess(it) }
        )
    }

    fun queryHomeStatistics(
        data: HomeTradeRequest,
        onSuccess: (data: HomeStatisticsResponse?) -> Unit
    ) {
        apiCall(
            false,
            call = { repoRepository.queryHomeStatistics(data) },
            onSuccess = { onSuccess(it) }
        )
    }

    fun queryPerformanceAmount(onSuccess: (data: PerformanceAmountResponse?) -> Unit) {
        apiCall(
            false,
            call = { repoRepository.queryPerformanceAmount() },
            onSuccess = { onSuccess(it) }
        )
    }

    fun queryMerchant(onSuccess: (data: PerformanceAmountResponse?) -> Unit) {
        apiCall(
            false,
            call = { repoRepository.queryMerchant() },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 首页 *-*代理商活动查询*-*
     */
    fun haveActQuery(onSuccess: (data: HaveActBean?) -> Unit) {
        apiCall(
            call = { repoRepository.haveActQuery() },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 首页 *-*代理商激活查询（开卡活动查询）*-*
     */
    fun openActQuery(onSuccess: (data: OpenActBean?) -> Unit) {
        apiCall(
            call = { repoRepository.openActQuery() },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 首页 *-*代理商参加交易活动接口*-*
     */
    fun tradeApply(onSuccess: () -> Unit) {
        // The response body is ignored; the caller is only told that the apply request succeeded.
        apiCall(
            call = { repoRepository.tradeApply() },
            onSuccess = { onSuccess() }
        )
    }

    /**
     * 首页 *-*当天商户交易数据查询*-*
     */
    fun tradeDataQuery(onSuccess: (data: TradeDataBean?) -> Unit) {
        apiCall(
            call = { repoRepository.tradeDataQuery() },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 首页 *-*当天开卡数据查询*-*
     */
    fun openNumDataQuery(onSuccess: (data: OpenNumDataBean?) -> Unit) {
        apiCall(
            call = { repoRepository.openNumDataQuery() },
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 极光推送RegistrationID绑定接口
     */
    fun jPushRegistrationIdBind(onSuccess: () -> Unit) {
        // The ID is read from the push SDK with the application context, so it does not depend on
        // any screen's lifetime.
        val registrationID =
            JPushInterface.getRegistrationID(App.instance.applicationContext)
        KLog.e("极光推送RID：$registrationID")
        // An empty ID means nothing is sent, and onSuccess is never called, so callers should not
        // wait on it.
        if (registrationID.isNotEmpty()) {
            // The trailing lambda below is apiCall's last parameter, the success callback. A
            // failure is only logged and does not reach the caller.
            apiCall(
                call = {
                    repoRepository.jPushRegistrationIdBind(
                        JPushDeviceBindRequest(
                            "1",
                            registrationID
                        )
                    )
                },
                onError = {
                    KLog.e(
                        "极光",
                        "绑定registrationID = $registrationID 注册失败"
                    )
                }) {
                // onSuccess runs only after the bind call succeeds, just after the success log
                // line.
                KLog.e(
                    "极光",
                    "绑定registrationID = $registrationID 注册成功"
                )
                onSuccess()
            }

        }
    }

    /**
     * 首页-显示升级激活-版本升级-获取版本升级活动
     */
    fun getUpgradeAcInfo(onSuccess: (data: TbAgentStarActivity) -> Unit) {
        // Two positional false flags and an empty onError are passed, so a failure here is
        // swallowed and the caller hears nothing.
        apiCall(
            false,
            false,
            call = { repoRepository.getUpgradeAcInfo() },
            onError = {},
            onSuccess = { onSuccess(it) }
        )
    }

    /**
     * 获取预加载H5本地资源
     */
    fun getH5Resource(){

        // Request fields are fixed, except the client version taken from AppConfig.
        val requestBean = VersionRequest(
            AppConfig.clientVersion,
            "0", "1",
            null, "2")

        apiCall(
            call = { repoRepository.updateVersion(requestBean) },
            onError = {},
            onSuccess = {
                if (!it?.projectH5Link.isNullOrEmpty() && !it?.projectH5Md5.isNullOrEmpty()) {
                    downloadPreH5Resource(it)

                }
            })
    }

    private fun downloadPreH5Resource(bean: VersionBean?) {
        // Files go under filesDir/zhuduan/webviewdownload in app-private storage, and the checksum
        // is handed to the downloader with the link.
        DownloadUtil.getInstance().dowloadWebResources(
            App.instance.applicationContext,
            bean?.projectH5Link,
            App.instance.applicationContext.filesDir.absolutePath + "/zhuduan/webviewdownload",
            bean?.projectH5Link!!.substring(
                bean.projectH5Link!!.lastIndexOf("/")+1),
            bean?.projectH5Md5.toString()
        )

    }
}
