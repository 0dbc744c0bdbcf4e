/*
 * Lets a web page in WfmWebviewActivity drive native screens through methods marked
 * @JavascriptInterface. Each method parses the page's string argument, usually as JSON, and turns
 * it into an action: navigation, closing the screen, an image upload or a share dialog. Calls from
 * the page arrive off the main thread, so enterActivity and shareBox move their UI work onto the
 * main looper with a Handler. jumpToNative maps a page id and shop fields to native screens, and
 * for agent detail it first asks a BusinessInfoViewModel for verification detail. shareBox's
 * dialog can save the image, run a page callback built by callbackInvocation and jsStringLiteral,
 * or send the image to another app, and the storage permission it may request is answered through
 * onRequestPermissionsResult.
 */
package com.xs.wfm.webview

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.ViewModelProvider

import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.template.widget.webview.AndroidInterface
import com.xs.wfm.R
import com.xs.wfm.base.App
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.HuoDongEntered
import com.xs.wfm.bean.WebShareBean
import com.xs.wfm.ui.auth.AuthActivityV2
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.ui.merchants.BusinessInfoViewModel
import com.xs.wfm.ui.merchants.BusinessInformationActivity
import com.xs.wfm.ui.merchants.BusinessInformationInitActivity
import com.xs.wfm.util.PicUtil
import com.xs.wfm.util.PlatformUtils
import com.xs.wfm.widget.BottomDialog

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.json.JSONException
import org.json.JSONObject

import pub.devrel.easypermissions.EasyPermissions

class WfmAndroidInterfaceOld(activity: WfmWebviewActivity) : AndroidInterface(activity) {

    /**
     * Only the toast is posted to the main looper. The HuoDongEntered event and finish() run at
     * once on the caller's thread, so the toast is shown after both of them.
     */
    @JavascriptInterface
    fun enterActivity(id: String?) {
        Handler(Looper.getMainLooper()).post {
            // The toast is built from the application context rather than the activity, so it can
            // still show while the activity finishes. Its inflated layout replaces the default
            // text view.
            val toast = Toast(App.instance).apply {
                this.setGravity(Gravity.CENTER, 0, 0)
                this.duration = Toast.LENGTH_SHORT
                view = LayoutInflater.from(App.instance).inflate(R.layout.toast_huodong, null, false)
            }
            toast.show()
        }
        EventBus.getDefault().post(HuoDongEntered())
        activity?.finish()
    }

    /**
     * Parses str as JSON and dispatches on its id value. JSONObject throws JSONException when str
     * isn't valid JSON or has no id. The method always returns an empty string, whether a screen
     * opened, a toast showed or no branch matched.
     */
    @JavascriptInterface
    @Throws(JSONException::class)
    override fun jumpToNative(str: String): String {
        KLog.d("jumpToNative", "跳转原生页面传值-$str")
        val jsonObject = JSONObject(str)
        // when compares with equals against the raw parsed value, so an id sent as a JSON number
        // parses to an Integer and cannot match the string "1004" branch below.
        when(jsonObject.get("id")) {
            XsConstant.PageType.PAGE_HOME -> activity?.startActivity<MainCoreActivity>("page" to 0)
            XsConstant.PageType.PAGE_AUTH -> {
                // Status "01" opens auth for a result with request code 100, and "00" opens it
                // plainly; each returns early. Any other value falls through to a toast that shows
                // the status.
                when(XsConstant.AppConfig.checkStatus ) {
                    "01" -> {
                        activity?.startActivityForResult<AuthActivityV2>(
                            100, "auth_status" to XsConstant.AppConfig.checkStatus
                        )
                        return ""
                    }
                    "00" -> {
                        activity?.startActivity<AuthActivityV2>("auth_status" to XsConstant.AppConfig.checkStatus)
                        return ""
                    }
                }
                "未知状态：${XsConstant.AppConfig.checkStatus}".showToast()
            }
            // These ids, and the three two lines below, are accepted but open nothing.
            XsConstant.PageType.PAGE_BUSINESS, XsConstant.PageType.PAGE_BUSINESS2, XsConstant.PageType.PAGE_FRIEND -> {}
            "1004" -> activity?.startActivity<MainCoreActivity>("page" to 2)
            XsConstant.PageType.PAGE_MALL, XsConstant.PageType.PAGE_INVITATION, XsConstant.PageType.PAGE_BIND_CARD -> {}
            XsConstant.PageType.PAGE_AGENT_AUTH -> {
                // status and shopId are kept as strings when present and as null otherwise.
                // shopId.toString() below turns a missing id into the text "null".
                val status =
                    if (jsonObject.has("status")) jsonObject.get("status").toString() else null
                val shopId =
                    if (jsonObject.has("shopId")) jsonObject.get("shopId").toString() else null
                if (jsonObject.has("type")) {
                    val shopType = jsonObject.get("type").toString()
                    // 网页传入的类型换算为原生商户类型：P -> T，A -> P
                    if (status == "01" || status == "") {
                        activity?.startActivity<BusinessInformationActivity>(
                            "shop_id" to shopId.toString(), "shop_type" to if (shopType == "P") {
                                "T"
                            } else if (shopType == "A") {
                                "P"
                            } else {
                                shopType
                            }
                        )
                    } else {
                        activity?.startActivity<BusinessInformationInitActivity>(
                            "shop_id" to shopId.toString(), "shop_type" to if (shopType == "P") {
                                "T"
                            } else if (shopType == "A") {
                                "P"
                            } else {
                                shopType
                            }
                        )
                    }
                } else {
                    "未获取到商户类型".showToast()
                }
            }
            // Unlike the agent-auth case, this branch asks BusinessInfoViewModel for verification
            // detail before choosing a screen. Without a type field nothing is fetched and only a
            // toast shows.
            XsConstant.PageType.PAGE_AGENT_DETAIL -> {
                var status: String? = null//审核状态
                if (jsonObject.has("status")) {
                    status = jsonObject.get("status").toString()
                }
                var shopId: String? = null
                if (jsonObject.has("shopId")) {
                    shopId = jsonObject.get("shopId").toString()
                }
                var shopType: String? = "T"
                if (jsonObject.has("type")) {
                    shopType = jsonObject.get("type").toString()
                    // 网页传入的类型换算为原生商户类型：P -> T，A -> P
                    shopType = if (shopType == "P") {
                        "T"
                    } else if (shopType == "A") {
                        "P"
                    } else {
                        shopType
                    }
                    //获取商户类型
                    activity?.let {
                        // The factory creates a new BusinessInfoViewModel on every call and stores
                        // it in the field. It is not tied to the activity's ViewModelStore, and
                        // each request replaces the previous instance.
                        viewModel = ViewModelProvider.AndroidViewModelFactory(it.application)
                            .create(BusinessInfoViewModel::class.java)
                        // When isDynamic is true, the shopType in detailInfo decides: "T", "E" or
                        // "P" opens the view screen, and anything else, including null detail,
                        // opens the init screen. When it is false, status "0" opens the init
                        // screen and every other status the view screen. Both paths pass the
                        // converted shopType, not the one from detailInfo.
                        viewModel.queryVerifyDetailInfo(shopId.toString(), shopType.toString()) { isDynamic ->
                            if (isDynamic) {
                                val value =
                                    viewModel.detailInfo.value
                                when (value?.shopType) {
                                    "T", "E", "P" -> {
                                        activity?.startActivity<BusinessInformationActivity>("shop_id" to shopId.toString(), "shop_type" to shopType.toString())
                                    }
                                    else -> {
                                        activity?.startActivity<BusinessInformationInitActivity>("shop_id" to shopId.toString(), "shop_type" to shopType.toString())
                                    }
                                }
                            } else {
                                if (status=="0") {
                                    //直接新增
                                    activity?.startActivity<BusinessInformationInitActivity>("shop_id" to shopId.toString(), "shop_type" to shopType.toString())
                                } else {
                                    //直接查看
                                    activity?.startActivity<BusinessInformationActivity>("shop_id" to shopId.toString(), "shop_type" to shopType.toString())
                                }
                            }
                        }
                    }
                } else {
                    "未获取到商户类型".showToast()
                }
            }
        }
        return ""
    }

    /**
     * Holds the view model created in the agent-detail branch. It is assigned before its only
     * reads, which happen inside that branch's callback.
     */
    private lateinit var viewModel: BusinessInfoViewModel

    /**
     * Closes the host screen so the page can act as a back button. It does nothing when activity
     * is null.
     */
    @JavascriptInterface
    fun goBackAndroid() {
       activity?.finish()
    }

    /**
     * Opens another WfmWebviewActivity. title, url and haveNavTitle are all required, since get
     * throws JSONException for a missing key.
     */
    @Throws(JSONException::class)
    @JavascriptInterface
    fun openNativeWeb(jsonInfo: String) {
        KLog.e("openNativeWeb", jsonInfo)
        val jsonObject = JSONObject(jsonInfo)
        val title = jsonObject.get("title").toString()
        val url = jsonObject.get("url").toString()
        // The title bar shows only when haveNavTitle prints as "true", so both a JSON true and the
        // string "true" turn it on.
        val haveNavTitle = jsonObject.get("haveNavTitle").toString()
        activity?.startActivity<WfmWebviewActivity>("url" to url, "show_title_bar" to (haveNavTitle == "true"), "SHOW_TITLE_CONTENT" to title)
    }

    /**
     * Passes the optional type and imgType fields to the host's uploadPic, each as its string form
     * or as null when absent.
     */
    @Throws(JSONException::class)
    @JavascriptInterface
    fun uploadPic(jsonInfo: String) {
        KLog.e("uploadPic", jsonInfo)
        val jsonObject = JSONObject(jsonInfo)
        val type = jsonObject.jsonHas("type")
        val imgType = jsonObject.jsonHas("imgType")
        (activity as WfmWebviewActivity).uploadPic(type, imgType)
    }

    /**
     * Builds a call that reaches the page function through bracket lookups from window. Callback
     * "app.onDone" becomes window["app"]["onDone"](), and a null callback becomes window["null"]()
     * because toString() of null is "null".
     */
    private fun callbackInvocation(callback: String?): String {
        return "window" + callback.toString().split(".").joinToString("") { "[" + jsStringLiteral(it) + "]" } + "()"
    }

    private fun jsStringLiteral(value: String): String {
        return value.map {
            if ((it in 'a'..'z') || (it in 'A'..'Z') || (it in '0'..'9') || it == '_' || it == '$') {
                it.toString()
            } else {
                String.format("\\u%04x", it.toInt())
            }
        }.joinToString("", "\"", "\"")
    }

    /**
     * Returns the field's string form, or null when the key is absent, so optional fields need no
     * try/catch.
     */
    @Throws(JSONException::class)
    private fun JSONObject.jsonHas(name: String): String? {
        return if (has(name)) {
            get(name).toString()
        } else {
            null
        }
    }

    /**
     * Decodes a WebShareBean from base, turns its base64 src into a bitmap and shows a bottom
     * dialog with four actions. When called off the main thread it re-posts itself and returns,
     * and the re-posted call then passes the looper check.
     */
    @JavascriptInterface
    fun shareBox(base: String) {
        // 页面在后台线程调用，弹窗须在主线程创建
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { shareBox(base) }
            return
        }
        KLog.a("sharePhoto", base)
        val bean = gson.fromJson(base, WebShareBean::class.java)
        val bmp = PicUtil.base64ToBitmap(bean.src)

        // 分享到微信时才写入相册
        val uri by lazy {
            // Because uri is lazy, insertImage runs only when a share action that holds the
            // permission first reads it, and at most once per dialog. A null result from
            // insertImage leaves the stream extra null.
            MediaStore.Images.Media.insertImage(
                activity?.contentResolver,
                bmp,
                null,
                null
            )?.let { Uri.parse(it) }
        }

        BottomDialog(activity!!, R.layout.dialog_share).handle { bottomDialog, view ->
            view.findViewById<TextView>(R.id.tvCancel).click {
                bottomDialog.dismiss()
            }
            // Saves the image, then runs the page's callback by loading the javascript: URL built
            // by callbackInvocation, and closes the dialog.
            view.findViewById<View>(R.id.ll_share_pic).click {
                saveImage(bean.src)
                activity?.loadUrl("javascript:" + callbackInvocation(bean.callback))
                bottomDialog.dismiss()
            }
            // Sends the image to an explicit share component of the app checked by
            // isWXClientAvailable. Without that app, a toast shows and the dialog closes.
            view.findViewById<View>(R.id.ll_share_wechat).click {
                if (!PlatformUtils.isWXClientAvailable(activity!!)) {
                    "请先安装微信客户端".showToast()
                    bottomDialog.dismiss()
                    return@click
                }
                // Without storage permission nothing is sent. The permission is requested with
                // code 1000 and the dialog still closes.
                if (EasyPermissions.hasPermissions(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val intent = Intent()
                    val cn =
                        ComponentName(
                            "com.tencent.mm",
                            "com.tencent.mm.ui.tools.ShareImgUI"
                        )
                    intent.setComponent(cn)
                    intent.setAction(Intent.ACTION_SEND)
                    intent.setType("image/*")
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    // NEW_TASK starts the target in its own task. createChooser wraps the explicit
                    // intent, and an ActivityNotFoundException becomes a toast.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    try {
                        activity?.startActivity(Intent.createChooser(intent, "Share"))
                    } catch (e: ActivityNotFoundException) {
                        "分享失败".showToast()
                    }
                } else {
                    activity?.let {
                        EasyPermissions.requestPermissions(
                            it,
                            it.getString(R.string.rationale_write_storage),
                            1000,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }
                }
                bottomDialog.dismiss()
            }
            // Follows the same checks and permission request as the chat share, but targets the
            // timeline share component.
            view.findViewById<View>(R.id.ll_share_wechat_circle).click {
                if (!PlatformUtils.isWXClientAvailable(activity!!)) {
                    "请先安装微信客户端".showToast()
                    bottomDialog.dismiss()
                    return@click
                }
                if (EasyPermissions.hasPermissions(
                        activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                ) {
                    val intent = Intent()
                    val cn =
                        ComponentName(
                            "com.tencent.mm",
                            "com.tencent.mm.ui.tools.ShareToTimeLineUI"
                        )
                    intent.setComponent(cn)
                    intent.setAction(Intent.ACTION_SEND)
                    intent.setType("image/*")
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity?.startActivity(Intent.createChooser(intent, "Share"))
                } else {
                    activity?.let {
                        EasyPermissions.requestPermissions(
                            it,
                            it.getString(R.string.rationale_write_storage),
                            1000,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }
                }
                bottomDialog.dismiss()
            }
        }.show()
    }

    /**
     * Forwards the permission result first to the host activity, then to EasyPermissions with this
     * bridge as the receiver of its callbacks. This is how the request that shareBox makes with
     * code 1000 gets its answer.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        activity?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }
}
