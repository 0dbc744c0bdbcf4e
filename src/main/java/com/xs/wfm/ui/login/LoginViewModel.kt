package com.xs.wfm.ui.login

import android.app.Activity
import android.os.CountDownTimer
import androidx.lifecycle.MutableLiveData
import com.meituan.android.walle.WalleChannelReader
import com.xs.template.UenApp
import com.xs.template.base.BaseViewModel
import com.xs.template.bean.ErrorMessage
import com.xs.template.config.AppConfig
import com.xs.template.config.Constant
import com.xs.template.ext.apiCall
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.template.widget.CustomToast
import com.xs.wfm.base.App
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.bean.LoginResultBean
import com.xs.wfm.bean.RefreshTokenRequest
import com.xs.wfm.bean.RequestLoginBean
import com.xs.wfm.bean.RequestLoginBind
import com.xs.wfm.bean.RequestSendVerCodeBean
import com.xs.wfm.bean.VersionBean
import com.xs.wfm.bean.VersionRequest
import com.xs.wfm.net.XsApiRepository
import com.xs.wfm.ui.AdActivity
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.util.webviewUtil.DownloadUtil
import org.jetbrains.anko.startActivity

/**
 * 登录
 */
class LoginViewModel : BaseViewModel() {

    /**
     * Tag passed to KLog when the update check logs the channel it read.
     */
    private val TAG = "登录[LoginViewModel]"

    /**
     * Every request in this class goes through this one repository instance, which lives as long
     * as the ViewModel.
     */
    private val repoRepository = XsApiRepository()

    /**
     * Set to false in init; no method in this class reads or changes it afterwards.
     */
    val isSelectedUserInfo = MutableLiveData<Boolean>()
    val phone = MutableLiveData<String>() //登陆验证手机号
    val bindPhone = MutableLiveData<String>() //绑定手机号
    val pwd = MutableLiveData<String>() //密码
    val code = MutableLiveData<String>() //验证码
    val adData = MutableLiveData<AdvertisingBean>() //广告取数
    /**
     * Whole seconds left on the SMS resend countdown, as posted by the timer; set to 0 when the
     * timer finishes or is stopped.
     */
    var countDown = MutableLiveData<Int>()
    /**
     * Timer owned by this instance; stopSignInCountdown cancels only this one, while the remaining
     * time is kept in the shared countValue.
     */
    var countDownTimer: CountDownTimer? = null

    /**
     * 登陆接口
     */
    fun login(activity: Activity, onBindPhone: (LoginResultBean?) -> Unit) = apiCall(
        call = {
            val loginBean = RequestLoginBean().apply {
                // The phone number comes from the field that init fills with the last saved
                // "user_phone".
                username = phone.value
                // The password sent is the SMS code held in code, not pwd.
                password = code.value
            }
            repoRepository.login(loginBean)
        },
        onError = { },
        onSuccess = {
            AppConfig.accessToken = it?.access_token ?: ""
            SpHelper.saveValue("token", AppConfig.accessToken)
            SpHelper.saveValue("socope", it?.scope ?: "")
            SpHelper.saveValue("user_phone", phone.value ?: "")
            SpHelper.saveValue("refresh_token", it?.refresh_token ?: "")
            if (it?.bindFlag == "0")
                onBindPhone(it)
            else
                fetch(activity)
        }
    )

    /**
     * 绑定手机号请求完登陆接口
     */
    fun loginAfterBindPhone(activity: Activity) = apiCall(
        call = {
            val loginBean = RequestLoginBean().apply {
                // Sends the same phone and code as login, not bindPhone. It skips the bindFlag
                // check and always goes on to fetch.
                username = phone.value
                password = code.value
            }
            repoRepository.login(loginBean)
        },
        onError = {  },
        onSuccess = {
            AppConfig.accessToken = it?.access_token ?: ""
            SpHelper.saveValue("token", AppConfig.accessToken)
            SpHelper.saveValue("socope", it?.scope ?: "")
            SpHelper.saveValue("user_phone", phone.value ?: "")
            SpHelper.saveValue("refresh_token", it?.refresh_token ?: "")
            fetch(activity)
        }
    )

    /**
     * 刷新 token
     */
    fun refreshToken(activity: Activity) = apiCall(
        isToast = false,
        call = {
            val refreshToken = SpHelper.getString("refresh_token")
            val scope = SpHelper.getString("socope")
            val tokenRequest = RefreshTokenRequest(refreshToken, scope)
            repoRepository.refreshToken(tokenRequest)
        },
        onError = {
            activity.startActivity<LoginActivity>()
            activity.finish()
        },
        onSuccess = {
            AppConfig.accessToken = it?.access_token ?: ""
            SpHelper.saveValue("token", AppConfig.accessToken)
            SpHelper.saveValue("socope", it?.scope ?: "")
            SpHelper.saveValue("user_phone", phone.value ?: "")
            SpHelper.saveValue("refresh_token", it?.refresh_token ?: "")
            fetchToken(activity)
        }
    )

    /**
     * 获取用户信息
     */
    fun fetch(activity: Activity) = apiCall(
        isToast = false,
        call = { repoRepository.fetch() },
        onError = {
            activity.startActivity<LoginActivity>()
            activity.finish()
        },
        onSuccess = {
            XsConstant.AppConfig.ORGDEVPOLICYFLAG = it?.orgDevPolicyFlag ?: "1"
            if (it?.baseUser != null) {
                // The role, org level, picture switch and user id are stored only when baseUser is
                // present; the other branch leaves older stored values untouched.
                SpHelper.saveValue("login_role", it.baseUser?.role ?: "")
                SpHelper.saveValue("login_orgLv", it.baseUser?.orgLvl ?: "")
                SpHelper.saveValue("merBusPicSwitch", it.baseUser?.merBusPicSwitch ?: "")
                SpHelper.saveValue("KEY_USERID", it.baseUser?.userId ?: "")
                activity.startActivity<MainCoreActivity>()
                activity.finish()
            } else {
                // A successful response with no baseUser is treated like a failure and sends the
                // user back to the login screen.
                activity.startActivity<LoginActivity>()
                activity.finish()
            }
        }
    )

    /**
     * Resumes a countdown left running by an earlier instance, because countValue is shared. For
     * example, countValue 42500 shows 42 seconds at once and starts a new 42.5 s timer; this
     * instance has no timer yet, so startSignInCountdown creates one.
     */
    init {
        isSelectedUserInfo.value = false
        phone.value = SpHelper.getString("user_phone", "")
        pwd.value = ""
        code.value = ""
        if (countValue != -1L) {
            countDown.value = (countValue / 1000).toInt()
            startSignInCountdown(countValue)
        }
    }

    /**
     * 更新版本
     */
    fun updateVersion(onSuccess: (VersionBean) -> Unit, onError: () -> Unit) = apiCall(
        call = {
            //获取当前渠道信息
            val channel = WalleChannelReader.getChannel(UenApp.application)
            KLog.w(TAG, "当前渠道信息：${channel}")
            val appChannel = when (channel) {
                "huawei" -> "1"
                "yingyongbao" -> "2"
                "xiaomi" -> "3"
                "oppo" -> "4"
                "vivo" -> "5"
                else -> "0"
            }
            repoRepository.updateVersion(
                VersionRequest(
                    version = AppConfig.clientVersion,
                    channel = appChannel,
                    appId = "1",
                    odName = "2"
                )
            )
        },
        onError = { onError() },
        onSuccess = { it?.let { bean -> onSuccess(bean) } }
    )

    /**
     * 验证码
     */
    fun sendVerCodeWithType(
        onSuccess: () -> Unit,
        onError: (ErrorMessage?) -> Unit,
        reqType: String = "100006"
    ) = apiCall(
        call = { repoRepository.sendVerCode(RequestSendVerCodeBean(phone.value, reqType)) },
        onError = {
            stopSignInCountdown()
            onError(it)
        },
        onSuccess = {
            showToast("短信验证码发送成功", CustomToast.SUCCESS)
            startSignInCountdown(Constant.Config.COUNT_DOWN_TIMER)
            onSuccess()
        }
    )

    /**
     * 绑定手机号的验证码
     */
    fun sendVerCodeWithTypeV2(
        onSuccess: () -> Unit,
        onError: (ErrorMessage?) -> Unit,
        reqType: String = "100006"
    ) = apiCall(
        call = { repoRepository.sendVerCode(RequestSendVerCodeBean(bindPhone.value, reqType)) },
        onError = {
            stopSignInCountdown()
            onError(it)
        },
        onSuccess = {
            showToast("短信验证码发送成功", CustomToast.SUCCESS)
            startSignInCountdown(Constant.Config.COUNT_DOWN_TIMER)
            onSuccess()
        }
    )

    /**
     * 绑定手机号
     */
    fun bindPhone(
        requestLoginBind: RequestLoginBind,
        onSuccess: () -> Unit,
        onError: (ErrorMessage?) -> Unit
    ) = apiCall(
        call = { repoRepository.checkBindMobileVerifyCode(requestLoginBind) },
        onError = { onError(it) },
        onSuccess = { onSuccess() }
    )

    private fun startSignInCountdown(time: Long) {
        // A timer is created when none is recorded, or when this instance has none yet (a new
        // instance carries on an earlier countdown), so pressing send again during a countdown
        // never starts a second timer.
        if (countValue == -1L || countDownTimer == null) {
            // Ticks every 1000 ms. Integer division floors the display, so 59800 ms left shows 59.
            countDownTimer = object : CountDownTimer(time, 1000) {
                override fun onFinish() {
                    // postValue is used because the callbacks update LiveData from the timer
                    // rather than through a direct set.
                    countDown.postValue(0)
                    // Clears the shared record so the next send, on any instance, starts a new
                    // timer.
                    countValue = -1L
                }

                override fun onTick(millisUntilFinished: Long) {
                    countDown.postValue((millisUntilFinished / 1000).toInt())
                    // Keeps the remaining milliseconds in the companion so a later instance can
                    // resume from this value in init.
                    countValue = millisUntilFinished
                }
            }.start()
        }
    }

    fun stopSignInCountdown() {
        countDownTimer?.cancel()
        // Uses setValue, so this must run on the main thread, unlike the timer callbacks, which
        // post.
        countDown.value = 0
        // Clearing countValue lets the next successful send create a timer even though
        // countDownTimer is still non-null.
        countValue = -1L
    }

    /**
     * 获取用户信息
     */
    private fun fetchToken(activity: Activity) = apiCall(
        isToast = false,
        call = { repoRepository.fetch() },
        onError = {
            if (it?.code == "401") {
                // A 401 while loading user info shows this toast and returns to the login screen.
                showToast("服务商状态异常\n请联系客服")
                activity.startActivity<LoginActivity>()
                activity.finish()
            } else {
                // Any other error still opens the main screen, so a failure that is not a 401 does
                // not force a new login.
                activity.startActivity<MainCoreActivity>()
                activity.finish()
            }
        },
        onSuccess = {
            XsConstant.AppConfig.ORGDEVPOLICYFLAG = it?.orgDevPolicyFlag ?: "1"
            if (it?.baseUser != null) {
                SpHelper.saveValue("login_role", it.baseUser?.role ?: "")
                SpHelper.saveValue("login_orgLv", it.baseUser?.orgLvl ?: "")
                SpHelper.saveValue("merBusPicSwitch", it.baseUser?.merBusPicSwitch ?: "")
                SpHelper.saveValue("KEY_USERID", it.baseUser?.userId ?: "")
                // Both branches go to AdActivity and pass whatever adData holds right now, which
                // is null if no ad was loaded. class_type tells it where to continue: "class_main"
                // here, "class_login" below.
                activity.startActivity<AdActivity>(
                    "class_type" to "class_main",
                    "data" to adData.value
                )
                activity.finish()
            } else {
                activity.startActivity<AdActivity>(
                    "class_type" to "class_login",
                    "data" to adData.value
                )
                activity.finish()
            }
        }
    )

    /**
     * Countdown state shared by every LoginViewModel, so the resend timer carries over when the
     * screen is recreated.
     */
    companion object {
        // -1 means no countdown is running; any other value is the milliseconds left.
        var countValue: Long = -1L
            set(value) {
                // Stores 0 as -1, so a countdown that reaches zero counts as finished; for
                // example, assigning 0 leaves -1.
                field = if (value == 0L) -1L else value
            }
    }

    /**
     * Refreshes only ORGDEVPOLICYFLAG, without a loading indicator or toast. If the field is
     * missing it falls back to "1", and errors are ignored.
     */
    fun refreshFetch() = apiCall(
        loading = false,
        isToast = false,
        call = { repoRepository.fetch() },
        onError = { },
        onSuccess = {
            XsConstant.AppConfig.ORGDEVPOLICYFLAG = it?.orgDevPolicyFlag ?: "1"
        }
    )

    //获取h5资源信息
    fun getH5Resource() {
        // Uses the fixed channel "0" instead of reading the install channel as updateVersion does.
        val versionRequest = VersionRequest(
            version = AppConfig.clientVersion,
            channel = "0",
            appId = "1",
            odName = "2"
        )
        // Sends the same version request as the update check. Here only the H5 link and MD5 in the
        // reply are used.
        apiCall(
            call = {
                repoRepository.updateVersion(
                    versionRequest
                )
            },
            onError = { },
            onSuccess = {
                if (!it?.projectH5Link.isNullOrEmpty() && !it?.projectH5Md5.isNullOrEmpty()) {
                    // The download runs only when both the link and the MD5 are non-empty;
                    // downloadPreH5Resource relies on this when it uses !! on the link.
                    downloadPreH5Resource(it)
                }
            }
        )
    }

    //下载h5预资源
    private fun downloadPreH5Resource(versionBean: VersionBean?) {
        // The saved file name is the text after the last "/" of the link, so ".../pkg/h5.zip"
        // becomes "h5.zip". A link with no "/" gives lastIndexOf -1, plus one is 0, and the whole
        // link is used. Files go under filesDir/zhuduan/webviewdownload, and the MD5 is passed on
        // as a string.
        DownloadUtil.getInstance().dowloadWebResources(
            App.instance.applicationContext,
            versionBean?.projectH5Link,
            App.instance.applicationContext.filesDir.absolutePath + "/zhuduan/webviewdownload",
            versionBean?.projectH5Link!!.substring(versionBean?.projectH5Link!!.lastIndexOf("/") + 1),
            versionBean?.projectH5Md5.toString()
        )
    }
}
