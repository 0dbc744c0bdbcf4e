/*
 * Runs the launch screen. With a network connection it shows the privacy dialog while
 * privacy_agreement is still at its default of true; otherwise it fetches a start-page ad and H5
 * resources. Whether the ad request succeeds or fails, checkVersion follows, and its result is
 * handled at once if the activity is resumed, otherwise held in mVersionBean until onResume. A
 * normal or force state opens the update dialog; any other state goes to skip, which refreshes the
 * token or opens AdActivity with the fetched ad. Agreeing in the privacy dialog sets the flag and
 * re-enters through skip.
 */
package com.xs.wfm.ui

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.ViewModelProvider
import com.talnevel.utilslib.tools.UNetworkUtils
import com.xs.template.UenApp
import com.xs.template.config.Constant
import com.xs.template.ext.showToast
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.base.App
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.bean.AdvertisingRequest
import com.xs.wfm.bean.VersionBean
import com.xs.wfm.ui.advertising.AdvertisingModel
import com.xs.wfm.ui.login.LoginViewModel
import com.xs.wfm.widget.CommonDialog
import listener.Md5CheckResultListener
import listener.UpdateCancelListener
import model.UiConfig
import model.UpdateConfig
import org.jetbrains.anko.startActivity
import update.UpdateAppUtils

class SplashActivity : UenLoadingActivity() {
    private lateinit var viewModel: LoginViewModel
    private lateinit var advertisingModel: AdvertisingModel
    private var isResumed: Boolean = false
    private var mVersionBean: VersionBean? = null

    override fun bindLayout(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setFullScreen(true)//设置全屏
        // When launched only to bring an existing task to the front, the activity finishes at
        // once, and initView's isFinishing check then skips all setup.
        if ((intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish()
        }
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // Set by the finish() call in onCreate, so no view models or requests are created for a
        // closed launch screen.
        if (isFinishing) {
            return
        }
        hideTitle()
        viewModel = ViewModelProvider.AndroidViewModelFactory(application).create(LoginViewModel::class.java)
        advertisingModel = ViewModelProvider.AndroidViewModelFactory(application).create(AdvertisingModel::class.java)
        if (UNetworkUtils.isConnected(UenApp.application)) {
            // The default of true means the user has not agreed yet; AgreeClickListener stores
            // false.
            if (SpHelper.getBoolean("privacy_agreement", true)) {
                privacyDialog()
            } else {
                // 获取启动页广告
                getStartPageAd()

                // 获取H5资源
                viewModel.getH5Resource()
            }
        } else {
            // Without a network nothing else is started, so the screen stays on the splash layout.
            showToast("暂无网络，请连接网络")
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Delivers a version result that arrived while paused; clearing it ensures it is handled
        // only once.
        mVersionBean?.let {
            afterCheckVersion(it)
            mVersionBean = null
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    private fun afterCheckVersion(versionBean: VersionBean?) {
        // A null versionBean gives a null state and falls into the else branch, as STATE_NEWEST
        // does.
        when (versionBean?.state) {
            Constant.VersionUpdateState.STATE_NORMAL -> update(versionBean)
            Constant.VersionUpdateState.STATE_FORCE -> update(versionBean)
            Constant.VersionUpdateState.STATE_NEWEST -> {
                if (SpHelper.getBoolean("privacy_agreement", true)) {
                    privacyDialog()
                } else {
                    skip()
                }
            }
            else -> {
                if (SpHelper.getBoolean("privacy_agreement", true)) {
                    privacyDialog()
                } else {
                    skip()
                }
            }
        }
    }

    // 检查版本
    private fun checkVersion() {
        if (SpHelper.getBoolean("privacy_agreement", true)) {
            privacyDialog()
        } else {
            // Shared failure path: a failed version check goes straight to the privacy dialog or
            // skip, with no update prompt.
            val error = {
                if (SpHelper.getBoolean("privacy_agreement", true)) {
                    privacyDialog()
                } else {
                    skip()
                }
            }
            viewModel.updateVersion({
                // The result is handled directly only while resumed; otherwise it waits for
                // onResume.
                if (isResumed) {
                    afterCheckVersion(it)
                } else {
                    mVersionBean = it
                }
            }, error)
        }
    }

    private fun update(versionBean: VersionBean?) {
        val uiConfig = UiConfig()
        uiConfig.uiType = "CUSTOM"
        uiConfig.customLayoutId = R.layout.view_update_dialog_custom
        uiConfig.cancelBtnText = "以后再说"
        uiConfig.updateBtnText = "立即体验"
        val updateConfig = UpdateConfig()
        // Only STATE_FORCE makes the update mandatory; STATE_NORMAL leaves the cancel button
        // working.
        updateConfig.force = versionBean?.state == Constant.VersionUpdateState.STATE_FORCE
        updateConfig.needCheckMd5 = true
        updateConfig.showNotification = true
        updateConfig.notifyImgRes = R.mipmap.ic_launcher_logo
        // Falls back to an empty path when external storage is unavailable.
        updateConfig.apkSavePath = getExternalFilesDir("apk")?.absolutePath ?: ""
        updateConfig.apkSaveName = "wfm_" + versionBean?.phoneVersion
        UpdateAppUtils.getInstance()
            .apkUrl(versionBean?.downLoadUrl
                ?: "")
            .updateTitle("发现新版本V${versionBean?.phoneVersion}")
            .updateContent(versionBean?.versionDetail
                ?: "")
            .updateConfig(updateConfig)
            .uiConfig(uiConfig)
            .setUpdateCancelListener(object : UpdateCancelListener {
                // Declining the update continues the normal launch flow.
                override fun onCancelUpdate() {
                    skip()
                }
            })
            .setMd5CheckResultListener(object : Md5CheckResultListener {
                override fun onResult(result: Boolean) {
                }
            })
            .update()

        // Starts the SDK only if the user has already agreed; on a first launch,
        // AgreeClickListener does it.
        if (!SpHelper.getBoolean("privacy_agreement", true)) {
            App.instance.initSDK()
        }
    }

    fun skip() {
        // A stored token sends the flow to refreshToken; with no token the user goes to AdActivity
        // for login, with adData possibly still null.
        if (SpHelper.getString("token").isNotEmpty()) {
            viewModel.refreshToken(this)
        } else {
            startActivity<AdActivity>(
                    "class_type" to "class_login",
                    "data" to viewModel.adData.value)
            finish()
        }
    }

    /**
     * 隐私协议对话框
     */
    fun privacyDialog() {
        CommonDialog(this, R.style.UenCommonDialog, R.layout.dialog_privacy_policy, false, false)
                .handle { d: Dialog, view: View ->
                    // 同意隐私协议
                    val agree = view.findViewById<Button>(R.id.btn_agree)
                    // Builds a fresh handler bound to this dialog on each click.
                    agree.setOnClickListener { AgreeClickListener(this, d).invoke(agree) }
                }
                .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the listeners registered in update, which reference this activity.
        UpdateAppUtils.clearListener()
    }

    private fun getStartPageAd() {
        advertisingModel.queryAdvertisementInfoNew(AdvertisingRequest("2", "01"), {
            // Only the first ad is kept; a null or empty list leaves adData unchanged.
            if (it != null && it.isNotEmpty()) {
                viewModel.adData.value = it[0]
            }
            checkVersion()
        }, {
            checkVersion()
        })
    }
}
