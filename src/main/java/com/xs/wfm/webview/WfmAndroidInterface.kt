/*
 * Connects JavaScript calls from the page in WfmWebviewActivity to native Android actions. These
 * include routing to native screens by a JSON id, opening further web pages or an external
 * browser, uploading and sharing images, and closing the activity. Each @JavascriptInterface
 * method receives a string, usually JSON, parses it and acts through the inherited activity
 * reference, which is often accessed with ?. because it may be null. WebView runs these calls off
 * the main thread, so the toast and the share dialog are posted to the main looper. When sharing
 * needs storage permission, the permission result comes back through onRequestPermissionsResult to
 * both the activity and EasyPermissions.
 */
package com.xs.wfm.webview

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.JavascriptInterface
import android.widget.TextView
import android.widget.Toast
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
import com.xs.wfm.ui.merchants.BusinessInformationActivity
import com.xs.wfm.util.PackageUtils
import com.xs.wfm.util.PicUtil
import com.xs.wfm.util.PlatformUtils
import com.xs.wfm.widget.BottomDialog
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import pub.devrel.easypermissions.EasyPermissions

/**
 * Web和Native交互JavascriptInterface扩展
 */
class WfmAndroidInterface(activity: WfmWebviewActivity) : AndroidInterface(activity) {

    /**
     * Shows a centered custom toast, posts HuoDongEntered on the default EventBus and closes the
     * activity; the toast uses the application context, so it does not depend on the activity that
     * finish() closes.
     */
    @JavascriptInterface
    fun enterActivity(id: String) {
        // Posted because a JavascriptInterface call arrives on a background thread and a Toast
        // needs a Looper thread.
        Handler(Looper.getMainLooper()).post {
            val toast = Toast(App.instance)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.duration = Toast.LENGTH_SHORT
            toast.view = LayoutInflater.from(App.instance).inflate(R.layout.toast_huodong, null, false)
            toast.show()
        }
        // The event and finish() run at once on the calling thread, without waiting for the posted
        // toast.
        EventBus.getDefault().post(HuoDongEntered())
        activity?.finish()
    }

    /**
     * 为安卓提供的jump接口，根据id跳转到对应的原生页面
     *
     * @param str 传入的JSON字符串
     *
     * @return 返回空字符串
     */
    @JavascriptInterface
    override fun jumpToNative(str: String): String {
        KLog.d("jumpToNative", "跳转原生页面传值-$str")
        // A malformed str makes the JSONObject constructor throw JSONException.
        val json = JSONObject(str)
        // get returns the raw JSON value, which is compared with equals; a numeric id arrives as
        // an Integer and cannot match string cases such as "1004", and a missing id throws
        // JSONException.
        when (json.get("id")) {
            XsConstant.PageType.PAGE_HOME -> activity?.startActivity<MainCoreActivity>("page" to 0)
            XsConstant.PageType.PAGE_AUTH -> { // 认证
                // Only "00" and "01" return early; any other status shows the raw value in a toast
                // and falls through to the final return.
                when (XsConstant.AppConfig.checkStatus) {
                    "00" -> {
                        activity?.startActivity<AuthActivityV2>("auth_status" to XsConstant.AppConfig.checkStatus)
                        return ""
                    }
                    "01" -> {
                        // Request code 100 routes the screen's result back to the activity's
                        // onActivityResult.
                        activity?.startActivityForResult<AuthActivityV2>(100, "auth_status" to XsConstant.AppConfig.checkStatus)
                        return ""
                    }
                    else -> {
                        showToast("未知状态：${XsConstant.AppConfig.checkStatus}")
                    }
                }
            }
            XsConstant.PageType.PAGE_BUSINESS, XsConstant.PageType.PAGE_BUSINESS2, XsConstant.PageType.PAGE_FRIEND -> {
            }
            "1004" -> {
                activity?.startActivity<MainCoreActivity>("page" to 2)
            }
            XsConstant.PageType.PAGE_MALL, XsConstant.PageType.PAGE_INVITATION, XsConstant.PageType.PAGE_BIND_CARD -> {

            }
            XsConstant.PageType.PAGE_AGENT_AUTH -> {// 商户信息
                // status and shopId are taken as strings when the key exists, otherwise null.
                val shopStatus: String? = when (json.has("status")) {
                    true -> json.get("status").toString()
                    false -> null
                }
                val shopId: String? = when (json.has("shopId")) {
                    true -> json.get("shopId").toString()
                    false -> null
                }
                if (json.has("type")) {
                    // 转换商户类型标识
                    var shopType = json.get("type").toString()
                    // Remaps the page's type codes before the native screen gets them: "P" becomes
                    // "T", "A" becomes "P", and any other value passes unchanged.
                    if (shopType == "P") {
                        shopType = "T"
                    } else if (shopType == "A") {
                        shopType = "P"
                    }
                    Log.d(TAG, "jumpToNative() called:type $shopType")
                    // A missing status is null, which is neither "01" nor "", so it opens
                    // show_init. For example, {"type":"A","status":"01","shopId":7} opens
                    // show_info with shop_id "7" and shop_type "P". Without shopId, shop_id is the
                    // string "null".
                    if (shopStatus != "01" && shopStatus != "") {

                        activity?.startActivity<BusinessInformationActivity>(
                            "show_type" to "show_init",
                            "shop_id" to shopId.toString(),
                            "shop_type" to shopType
                        )
                    } else {
                        activity?.startActivity<BusinessInformationActivity>(
                            "show_type" to "show_info",
                            "shop_id" to shopId.toString(),
                            "shop_type" to shopType
                        )
                    }

                } else {
                    showToast("未获取到商户类型")
                }
            }
            XsConstant.PageType.PAGE_AGENT_DETAIL -> {// 商户信息
                val shopStatus: String? = when (json.has("status")) {
                    true -> json.get("status").toString()
                    false -> null
                }
                val shopId: String? = when (json.has("shopId")) {
                    true -> json.get("shopId").toString()
                    false -> null
                }
                if (json.has("type")) {
                    // Unlike the agent-auth branch, the type is passed on as received and the
                    // screen always opens in show_info mode.
                    val shopType = json.get("type").toString()
                    Log.d(TAG, "jumpToNative() called:KEY_SMALL_V:type $shopType")

                    activity?.startActivity<BusinessInformationActivity>(
                        "show_type" to "show_info",
                        "shop_id" to shopId.toString(),
                        "shop_type" to shopType
                    )
                } else {
                    showToast("未获取到商户类型")
                }
            }
        }
        // Every path that does not throw returns an empty string, so the page gets no data back.
        return ""
    }

    @JavascriptInterface
    fun goBackAndroid() {
        activity?.finish()
    }


    /**
     * 打开新的webview页面
     */
    @JavascriptInterface
    fun openNativeWeb(jsonInfo: String) {
        KLog.e("openNativeWeb", jsonInfo)
        val json = JSONObject(jsonInfo)
        // The [] operator calls JSONObject.get, which throws if title, url or haveNavTitle is
        // missing.
        val title = json["title"].toString()
        val url = json["url"].toString()
        // The title bar is shown only when the value stringifies to exactly "true", which covers
        // both a JSON boolean true and the string "true".
        val isShowTitle = json["haveNavTitle"].toString()
        activity?.startActivity<WfmWebviewActivity>(
            "url" to url,
            "show_title_bar" to (isShowTitle == "true"),
            "SHOW_TITLE_CONTENT" to title
        )
    }

    /**
     * 上传图片
     */
    @JavascriptInterface
    fun uploadPic(jsonInfo: String) {
        KLog.e("uploadPic", jsonInfo)
        val json = JSONObject(jsonInfo)
        // Missing keys become null and are handed to the activity's uploadPic as null.
        val type = jsonHas(json, "type")
        val imgType = jsonHas(json, "imgType")

        (activity as WfmWebviewActivity).uploadPic(type,imgType)

    }

    /**
     * A key that is present but mapped to JSON null still passes has(), so it yields the string
     * "null" rather than null.
     */
    private fun jsonHas(json: JSONObject, str: String): String? {
        return if (json.has(str)) {
            json.get(str).toString()
        } else {
            null
        }
    }

    /**
     * 分享图片
     */
    @JavascriptInterface
    fun shareBox(base: String) {
        // 页面在后台线程调用，弹窗须在主线程创建
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Runs the whole method again on the main thread, where the check passes and the
            // dialog is built.
            Handler(Looper.getMainLooper()).post { shareBox(base) }
            return
        }
        KLog.a("sharePhoto", base)
        val bean = gson.fromJson(base, WebShareBean::class.java)
        // bean.src is decoded from base64 at once, before the dialog appears, so both share
        // options reuse the same bitmap.
        val bitmap: Bitmap = PicUtil.base64ToBitmap(bean.src)
        // 分享到微信时才写入相册
        val uri by lazy {
            // Because the value is lazy, the bitmap is written to MediaStore only when a share
            // option first reads uri, and both share buttons then reuse that one entry.
            // insertImage can return null, which leaves uri null.
            MediaStore.Images.Media.insertImage(activity?.contentResolver, bitmap, null, null)?.let { Uri.parse(it) }
        }
        BottomDialog(activity!!, R.layout.dialog_share).handle { bottomDialog, view ->
            val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
            tvCancel.click {
                bottomDialog.dismiss()
            }

            view.findViewById<View>(R.id.ll_share_pic).click {
                // 保存本地

                saveImage(bean.src)
                // After saving, this calls the page's global function named by bean.callback, with
                // no arguments.
                activity?.loadUrl("javascript:window.${bean.callback}()")
                bottomDialog.dismiss()

            }
            view.findViewById<View>(R.id.ll_share_wechat).click {
                // 分享到微信好友
                if (PlatformUtils.isWXClientAvailable(activity!!).not()) {
                    showToast("请先安装微信客户端")
                    bottomDialog.dismiss()
                    return@click
                }
                // The share starts only if write permission is already granted. Otherwise
                // permission is requested with code 1000, and the dialog closes without sharing in
                // this click.
                if (EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val intent = Intent()
                    // Sends the image straight to a fixed component of the com.tencent.mm package
                    // instead of letting any ACTION_SEND handler receive it.
                    val component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI")
                    intent.component = component
                    intent.action = Intent.ACTION_SEND
                    intent.type = "image/*"
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    // The flag goes on the inner intent; createChooser wraps it in its own intent.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    try {
                        // An ActivityNotFoundException here, for example when the component cannot
                        // be resolved, becomes a failure toast.
                        activity?.startActivity(Intent.createChooser(intent, "Share"))
                    } catch (e: ActivityNotFoundException) {
                        showToast("分享失败")
                    }
                } else {
                    activity?.let { it1 ->
                        EasyPermissions.requestPermissions(
                            it1,
                            it1.getString(R.string.rationale_write_storage), 1000,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }
                }
                bottomDialog.dismiss()
            }
            view.findViewById<View>(R.id.ll_share_wechat_circle).click {
                // 分享到朋友圈
                if (PlatformUtils.isWXClientAvailable(activity!!).not()) {
                    showToast("请先安装微信客户端")
                    bottomDialog.dismiss()
                    return@click
                }
                if (EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    val intent = Intent()
                    // Same flow as the friend share above, but it targets the timeline share
                    // activity.
                    val component = ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI")
                    intent.component = component
                    intent.action = Intent.ACTION_SEND
                    intent.type = "image/*"
                    intent.putExtra(Intent.EXTRA_STREAM, uri)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    activity?.startActivity(Intent.createChooser(intent, "Share"))
                } else {
                    activity?.let { it1 ->
                        EasyPermissions.requestPermissions(
                            it1,
                            it1.getString(R.string.rationale_write_storage), 1000,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }
                }
                bottomDialog.dismiss()
            }

        }.show()
    }

    /**
     * Forwards the result to the activity first, then to EasyPermissions, which passes the outcome
     * on to this object's permission callbacks if it implements them.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        activity?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    @JavascriptInterface
    fun goback() {

        KLog.d(TAG, "goBack() called")
        activity?.finish()
    }

    @JavascriptInterface
    fun enableGes() {
        // The nullable cast turns a null activity into a no-op.
        val webviewActivity: WfmWebviewActivity? = activity as WfmWebviewActivity?
        webviewActivity?.enableGes()
    }


    @JavascriptInterface
    fun disableGes() {
        val webviewActivity: WfmWebviewActivity? = activity as WfmWebviewActivity?
        webviewActivity?.disableGes()
    }

    @JavascriptInterface
    fun isAppXsfInstall():Boolean{
        KLog.d(TAG,"isAppXsfInstall-----------")
        // Returns whatever PackageUtils reports for that fixed package name, checked against the
        // application context.
        return  PackageUtils.checkApkExist(App.instance,"com.sxypay.sxyapp")
    }

    @JavascriptInterface
    fun isOpenXSFPay(){
        // Sets openXsf to true on the activity; nothing in this class sets it back to false.
        val webviewActivity: WfmWebviewActivity? = activity as WfmWebviewActivity?
        webviewActivity?.openXsf = true
        KLog.d(TAG,"openXsf = ${webviewActivity?.openXsf}")
    }

    @JavascriptInterface
    fun jumpToBrowser(jsonInfo: String){
        // getString throws JSONException if url is missing; the raw jsonInfo is logged, not just
        // the url.
        val url = JSONObject(jsonInfo).getString("url")
        KLog.d(TAG,"url = $jsonInfo")
        openBrowser(activity!!,url)
    }


    /**
     * 通过选择框用浏览器打开网址，没有可用的浏览器时给出提示。
     * @param context 上下文
     * @param url 网址
     */
    fun openBrowser(context: Context, url: String){
        KLog.d(TAG,"context = $context, url = $url")
        val intent = Intent()
        intent.action="android.intent.action.VIEW"
        intent.data= Uri.parse(url)
        // resolveActivity confirms that at least one app can handle the VIEW intent before the
        // chooser opens; otherwise the user gets a toast instead of a crash.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择浏览器"))
        } else {
            showToast("链接错误或无浏览器")
        }

    }


}
