/*
 * Gives page scripts native functions through the WebView bridge: they read app key, token, client
 * and user data (most as JSON in a WebBaseBean envelope), close the owning BaseWebActivity, clear
 * its cache, save a base64 image to the gallery or share one to QQ. Construction registers the
 * instance on EventBus, and a background loop unregisters it once the activity is finishing. In
 * between, WebEvent posts either call a page function named by callBack or reload the page. Image
 * actions first check write-storage permission and otherwise request it, and the EasyPermissions
 * callbacks below handle the answer.
 */
package com.xs.template.widget.webview

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.webkit.JavascriptInterface

import com.google.gson.Gson
import com.talnevel.utilslib.tools.UFileUtil
import com.talnevel.utilslib.tools.UImageUtils
import com.xs.template.R
import com.xs.template.UenApp
import com.xs.template.base.BaseWebActivity
import com.xs.template.bean.WebEvent
import com.xs.template.config.AppConfig
import com.xs.template.ext.doInBackground
import com.xs.template.ext.getUserPhone
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.template.utils.PicUtil
import com.xs.template.utils.SpHelper
import com.xs.template.utils.Utils
import com.xs.template.widget.share.QQShareManager
import com.xs.template.widget.share.SharePlatform

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Js调用android的方法
 */
open class AndroidInterface(activity: BaseWebActivity) : EasyPermissions.PermissionCallbacks {
    /**
     * Name of a window-level page function, used by onEventThread to build the script for code 0
     * events.
     */
    var callBack: String = ""
    val TAG = "AndroidInterface"
    val gson: Gson = Gson()

    /**
     * Nullable so every use goes through ?., while the init block uses the non-null constructor
     * parameter of the same name.
     */
    var activity: BaseWebActivity? = activity

    // 解绑EventBus
    init {
        // Register first, then poll every 200 ms off the main thread until the activity is
        // finishing, and only then unregister, so the bus stops delivering to this instance once
        // the page closes.
        EventBus.getDefault().register(this)
        doInBackground {
            while (true) {
                if (activity.isFinishing) {
                    break
                }
                Thread.sleep(200)
            }
            // Qualified with the class name so the instance registered above is the one removed,
            // not the lambda's receiver.
            EventBus.getDefault().unregister(this@AndroidInterface)
        }
    }

    /**
     * 清除Web缓存
     */
    @JavascriptInterface
    open fun clearWebViewCache() {
        activity?.clearWebViewCache()
    }

    /**
     * 结束Activity
     */
    @JavascriptInterface
    open fun finishActivity() {
        activity?.finish()
    }

    /**
     * 获取AppKey
     */
    @JavascriptInterface
    open fun getAppKey(): String? {
        return AppConfig.appKey
    }

    /**
     * 获取Token
     */
    @JavascriptInterface
    open fun getAppToken(): String? {
        return AppConfig.accessToken
    }

    /**
     * 获取AppTokenJson
     */
    @JavascriptInterface
    open fun getAppTokenJson(): String {
        // Default envelope values apply, so code is "200" and message is empty around the token
        // data.
        return gson.toJson(WebBaseBean(data = WebTokenBean(AppConfig.accessToken)))
    }

    /**
     * 获取设备相关信息
     */
    @JavascriptInterface
    open fun getClientInfo(): String {
        // clientType is fixed to "Android", and uuid comes from Utils.getUDID on the application
        // context.
        return gson.toJson(WebBaseBean(data = WebClientInfo(
            AppConfig.clientVersion,
            "Android",
            AppConfig.clientName,
            Utils.getUDID(UenApp.application),
            AppConfig.clientInfo
        )))
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    open fun getUserInfo(): String {
        // If AppConfig.userId is empty, the id falls back to the value stored under KEY_USERID.
        return gson.toJson(WebBaseBean(data = WebUserInfo(
            AppConfig.userId.ifEmpty { SpHelper.getString("KEY_USERID", "") },
            AppConfig.userName,
            getUserPhone()
        )))
    }

    /**
     * 获取用户名称
     */
    @JavascriptInterface
    open fun getUserName(): String? {
        // Returns the same phone value that getUserInfo puts in its third field.
        return getUserPhone()
    }

    /**
     * 返回
     */
    @JavascriptInterface
    open fun goBack() {
        activity?.finish()
    }

    /**
     * 跳转原生界面
     */
    @JavascriptInterface
    open fun jumpToNative(str :String): String {
        // Throws JSONException if str is not a JSON object or has no "id" key, and otherwise
        // returns "" whatever the id is.
        JSONObject(str)["id"]
        return ""
    }

    /**
     * 获取定位信息
     */
    @JavascriptInterface
    open fun getLocationInfo(): String {
        return ""
    }

    /**
     * EventBus回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventThread(event: WebEvent) {
        // Delivered on the main thread because of ThreadMode.MAIN, which loadUrl and reload on the
        // WebView need.
        KLog.d("onEventThread", event.data)
        when(event.code) {
            0 -> {
                // event.data is inserted unquoted, so with callBack "onPay" and data {"a":1} the
                // script is window.onPay({"a":1}), and data must already be valid script text.
                this.activity?.loadUrl("javascript:window.$callBack(${event.data})")
            }
            1 -> {
                // Codes other than 0 and 1 are ignored.
                this.activity?.reload()
            }
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Forwards to the activity first, then to EasyPermissions, which calls
        // onPermissionsGranted or onPermissionsDenied on this object.
        this.activity?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {

    }

    /**
     * 保存图片
     */
    open fun saveImage(base64: String) {
        // Throws NullPointerException when activity is null, and decoding and saving run in
        // doAsync so the caller thread is not held.
        if (EasyPermissions.hasPermissions(activity ?: throw NullPointerException(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            KLog.d("saveImage $base64")
            "正在保存图片...".showToast()
            doAsync {
                val bitmap = PicUtil.base64ToBitmap(base64)
                // A failed decode gives an empty path, which shows the failure toast.
                val path = if (bitmap != null) PicUtil.saveImageToGallery(UenApp.application, bitmap) else ""
                // Recycled after saving to free the pixel memory, whether or not the save worked.
                if (bitmap?.isRecycled == false) {
                    bitmap.recycle()
                }
                uiThread {
                    (if (path.isNotBlank()) {
                        "图片保存成功"
                    } else {
                        "图片保存失败"
                    }).showToast()
                }
            }
        } else {
            // A grant does not retry the save, since onPermissionsGranted is empty, so the page
            // must call again.
            this.activity?.run {
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.rationale_write_storage),
                    RC_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    @JavascriptInterface
    open fun saveImageToGallery(base64: String) {
        saveImage(base64)
    }

    @JavascriptInterface
    open fun sharePhotoQQ(base: String) {
        KLog.a(TAG, base)
        // Runs on the bridge thread that called it and expects JSON whose "src" field holds the
        // base64 image.
        if (EasyPermissions.hasPermissions(activity ?: throw NullPointerException(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            val json = JSONObject(base)
            val bitmap = PicUtil.base64ToBitmap(json["src"].toString())
            // Images go into the share folder under the app's external directory.
            val path = UFileUtil.getAppExternalDirectory(UenApp.application) + File.separator + "share" + File.separator
            val result = UImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG)
            // The QQ share starts only if UImageUtils.save reports success.
            if (result) QQShareManager(activity, activity?.getString(R.string.qq_app_id)).shareImage(path, null,"", "", SharePlatform.QQ, null)
        } else {
            this.activity?.run {
                EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.rationale_write_storage),
                    RC_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (this.activity != null) {
            // Permanent denial opens a dialog leading to the app settings, with request code
            // RC_CAMERA_SETTINGS, and other denials only show the rationale as a toast.
            if (EasyPermissions.somePermissionPermanentlyDenied(this.activity as Activity, perms)) {
                AppSettingsDialog.Builder(this.activity as Activity)
                    .setRationale(this.activity?.getString(R.string.rationale_write_storage))
                    .setTitle("温馨提示")
                    .setNegativeButton("取消")
                    .setPositiveButton("前往设置")
                    .setRequestCode(RC_CAMERA_SETTINGS)
                    .build()
                    .show()
            } else {
                this.activity?.getString(R.string.rationale_write_storage)?.showToast()
            }
        }
    }

    companion object {
        /**
         * Request codes passed to EasyPermissions and AppSettingsDialog.
         */
        const val RC_STORAGE = 1000
        const val RC_CAMERA_SETTINGS = 1002
    }
}
