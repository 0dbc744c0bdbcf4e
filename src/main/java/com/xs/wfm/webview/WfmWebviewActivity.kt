package com.xs.wfm.webview

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.StrictMode
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dmcbig.mediapicker.entity.Media
import com.megvii.demo.encapsulation.IdCardDetectManager
import com.talnevel.camera.BankCardCameraActivity
import com.talnevel.camera.CameraResult
import com.talnevel.utilslib.image.compress.RxCompress
import com.xs.template.base.BaseWebActivity
import com.xs.template.base.UenBaseActivity
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.template.widget.CustomToast
import com.xs.template.widget.webview.CommonWebActivity
import com.xs.wfm.R
import com.xs.wfm.base.XsConstant
import com.xs.wfm.util.BitmapUtil
import com.xs.wfm.util.PhotoUtil
import com.xs.wfm.util.webviewUtil.DownloadUtil
import com.xs.wfm.widget.BottomDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions

class WfmWebviewActivity : CommonWebActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Set by openCamera before launching with code 0x201 and read back in onActivityResult; for
     * TAKE_PHOTO it is passed on only when resultCode is RESULT_OK, and it is never cleared after
     * use.
     */
    var imageUri: Uri? = null // 照相机拍照得到的图片
    /**
     * Single-uri chooser callback used by handleCallback below API 21; it is nulled after one
     * delivery.
     */
    private var mFilePathCallback: ValueCallback<Uri>? = null
    /**
     * The page's pending file-chooser callback: at most one is held, and each must receive exactly
     * one onReceiveValue (a uri array or null) before being dropped.
     */
    private var mFilePathCallbackArray: ValueCallback<Array<Uri>>? = null

    /**
     * type and imgType are written by uploadPic and read by take(), which EasyPermissions may
     * re-run later, after a grant.
     */
    private var type: String? = null
    private var imgType: String? = null
    /**
     * One-shot flag: when true, the next onResume calls the JS orderPayStatusCallback and resets
     * it to false.
     */
    var openXsf: Boolean? = false
    var idCardDetectManager = IdCardDetectManager(this, 1)
    /**
     * Example: uploadPic("camera", "3") calls initConfig(true, 2), then take() reaches
     * startGetLicense; for "2" the second argument is 1, and other imgType values leave the
     * manager unconfigured.
     */
    fun uploadPic(type: String?, imgType: String?) {
        this.type = type
        this.imgType = imgType
        if (imgType == "2") {
            idCardDetectManager.initConfig(true, 1)
        } else if (imgType == "3") {
            idCardDetectManager.initConfig(true, 2)
        }
        take()
    }

    /**
     * EasyPermissions calls this method again once every permission requested under this code is
     * granted, so the stored type and imgType drive the retry.
     */
    @AfterPermissionGranted(XsConstant.PermissionSelectCode.RC_CAMERA)
    private fun take() {
        // Both camera and storage permissions are required. If type is neither "album" nor
        // "camera", nothing happens even when permissions are held.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Have permission, do the thing!
            if (type == "album") {//开启相册
                // The album result goes to uploadPictures; onActivityResult separately routes
                // TAKE_PICTURE to handleCallback.
                PhotoUtil.takePhotoWithSystemIntent(this, XsConstant.ImageSelectCode.TAKE_PICTURE) { uri -> uploadPictures(uri) }
            } else if (type == "camera") {//开启照相机
                // Codes "2" and "3" differ only in the initConfig call made earlier in uploadPic;
                // "4" uses a separate camera activity; any other value, null included, uses
                // openCamera.
                when (imgType) {
                    "2" // Identity card front
                    -> {
                        idCardDetectManager.startGetLicense()
                    }
                    "3" // idcard back
                    -> {
                        idCardDetectManager.startGetLicense()
                    }
                    "4" // Card number
                    -> {
                        // 257 must match the onActivityResult branch that forwards
                        // CameraResult.base64 to the page.
                        startActivityForResult<BankCardCameraActivity>(257)
                    }
                    else ->
                        openCamera()
                }
            }
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_storage),
                    XsConstant.PermissionSelectCode.RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun openCamera() {
        // Requires mounted external storage; the photo goes to its root as
        // "<currentTimeMillis>.jpg", so two captures never share a name unless taken in the same
        // millisecond.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
            val fileName = System.currentTimeMillis().toString() + ".jpg"
            val filelocation = Environment.getExternalStorageDirectory().toString() + "/" + fileName
            val file = File(filelocation)
            imageUri = Uri.fromFile(file)
            imageUri?.let { PhotoUtil.takePhotoWithSystemIntent(this, it, 0x201) }
        } else {
            // Only a toast is shown; a pending chooser callback is left untouched.
            showToast(resources.getString(R.string.please_check_up_SD_card), CustomToast.INFO)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // Replaces the client set up by the base activity: progress still drives the indicator,
        // and file choosing goes through the choice dialog.
        agentWeb?.webCreator?.webView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                agentWeb?.indicatorController?.setProgress(newProgress)
            }

            /**
             * file choose
             * @param webView
             * @param filePathCallback
             * @param fileChooserParams
             * @return
             */
            override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
                // Cancels any earlier unanswered chooser with null before storing the new one, so
                // no callback is left hanging.
                if (mFilePathCallbackArray != null) {
                    mFilePathCallbackArray?.onReceiveValue(null)
                }
                mFilePathCallbackArray = filePathCallback
                // A missing key counts as "not agreed", so the chooser is cancelled at once.
                val privacyNotAgreed = SpHelper.getBoolean("privacy_agreement", true) // 为true时尚未同意隐私协议
                if (!privacyNotAgreed) {
                    showPicChoose()
                } else {
                    cancelFilePath()
                }
                // Always returns true, so the WebView waits for the stored callback instead of
                // opening its own chooser.
                return true
            }
        }
        //解决图片文件uri异常问题
        initPhotoError()

        //设置UA
        this.agentWeb?.webCreator?.webView?.settings?.let { it.userAgentString = this.agentWeb?.webCreator?.webView?.settings?.userAgentString + " weifumao wfmasst" }
        KLog.i("H5_WebView", agentWeb?.agentWebSettings?.webSettings?.userAgentString)
        initDownloadH5Resource()
    }

    /**
     * Replaces the WebViewClient so that all navigation stays in this view and local files can
     * stand in for network responses, then turns on storage, JS and cache-first loading.
     */
    private fun initDownloadH5Resource() {
        // 跳转新浏览器打开页面（此处是打开自己）
        this.agentWeb?.webCreator?.webView?.webViewClient = object : WebViewClient() {

            // API < 24 时调用此处
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.contains("xsfpay://xsf")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        showToast("未找到可打开此链接的应用")
                    }
                    return true
                } else {
                    view.loadUrl(url)
                    return true
                }
            }
            //  URL 决定是否拦截，注：参数分别提供 WebView 指针，HTTP 请求对象，应该包含 URL 与 HTTP Headers，返回 true 则意味着该事件由 APP 自身处理。
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // A null request throws NullPointerException here.
                val uri = request!!.url.toString()
                KLog.d("CommonWebActivity", "view = $view, request = ${request.url}")
                return when {
                    uri.contains("xsfpay://xsf") -> {
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(uri)
                        try {
                            startActivity(intent)
                        } catch (e: ActivityNotFoundException) {
                            showToast("未找到可打开此链接的应用")
                        }
                        true
                    }
                    else -> {
                        view!!.loadUrl(uri)
                        true
                    }
                }
            }
            //拦截网络请求
            override fun shouldInterceptRequest(
                    view: WebView?,
                    request: WebResourceRequest?
            ): WebResourceResponse? {
                // While DownloadUtil reports a download in progress, local substitution is skipped
                // and the request is left to the network.
                val isDownload = DownloadUtil.getInstance().isDownload
                return when (isDownload) {
                    true -> {
                        Log.d("CommonWebActivity", "DownloadUtil:isDownload = ${DownloadUtil.getInstance().isDownload}")
                        super.shouldInterceptRequest(view, request)
                    }
                    else -> {
                        try {
                            val toUrl = request!!.url.toString()
                            val index = toUrl.lastIndexOf("/") + 1

                            var cacheUrl = toUrl.substring(index )
                            if (cacheUrl.contains("type=html")) {
                                cacheUrl = "index.html"
                            }
                            Log.i("WfmWebviewActivity","拦截 00："+"toUrl = " + toUrl + " cacheUrl = " + cacheUrl)

                            // A URL ending in "/" gives an empty key, so this names the cache
                            // directory itself; exists() is true, FileInputStream then throws, and
                            // the catch below falls back to the network.
                            val file = File(
                                    baseContext.filesDir.absolutePath + "/xs/webview/" + cacheUrl
                            )
                            Log.i("WfmWebviewActivity","拦截 01： 文件是否存在 = ${file.exists()}  路径 = ${file.path}")
                            when {
                                file.exists() -> {
                                    // The stream is handed to the WebResourceResponse for the
                                    // WebView to read; it is not closed here.
                                    val fileInputStream = FileInputStream(file.path)
                                    Log.i("WfmWebviewActivity","拦截 02 ：替代了   $toUrl")
                                    when {
                                        // A non-null type from getContentTypeByLocal (API 26+
                                        // only) wins. Otherwise the substring checks run in order,
                                        // so "app.json" matches ".js" and is served as
                                        // application/javascript, and a ".jpg" file is labelled
                                        // image/png.
                                        getContentTypeByLocal(baseContext.filesDir.absolutePath + "/xs/webview/" + cacheUrl) != null ->
                                            WebResourceResponse(getContentTypeByLocal(baseContext.filesDir.absolutePath + "/xs/webview/" + cacheUrl),
                                                    "utf-8",
                                                    fileInputStream
                                            )
                                        cacheUrl.contains("html") -> {
                                            Log.i("WfmWebviewActivity","拦截 03 ：${file}")
                                            WebResourceResponse("text/html", "UTF-8", fileInputStream)
                                        }
                                        cacheUrl.contains(".js") -> {
                                            Log.i("WfmWebviewActivity","拦截 06:js ：${cacheUrl}")
                                            WebResourceResponse("application/javascript", "UTF-8", fileInputStream)
                                        }
                                        cacheUrl.contains(".css") ->
                                            WebResourceResponse("text/css", "UTF-8", fileInputStream)
                                        cacheUrl.contains(".png") || cacheUrl.contains(".jpg") -> {
                                            Log.i("WfmWebviewActivity","拦截 07:jpg ：${cacheUrl}")
                                            WebResourceResponse("image/png", "UTF-8", fileInputStream)
                                        }
                                        else ->
                                            WebResourceResponse("application/octet-stream", "utf-8", fileInputStream)
                                    }

                                }
                                else -> {
                                    // The default shouldInterceptRequest returns null, which lets
                                    // the WebView fetch the resource normally.
                                    Log.e("WfmWebviewActivity","拦截 04 ：file not exists")
                                    super.shouldInterceptRequest(view, request)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Log.e("WfmWebviewActivity","拦截 05 ：error")
                            super.shouldInterceptRequest(view, request)
                        }                    }

                }
            }

            // This legacy overload only delegates, so no local substitution takes place through
            // it.
            override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                return super.shouldInterceptRequest(view, url)
            }

        }

        //启用数据库
        this.agentWeb?.webCreator?.webView?.settings?.setDatabaseEnabled(true)
        //设置数据库路径
        this.agentWeb?.webCreator?.webView?.settings?.setDatabasePath(baseContext.filesDir.absolutePath + "cache/")
        //启用域存储
        this.agentWeb?.webCreator?.webView?.settings?.setDomStorageEnabled(true)
        //启用加载js
        this.agentWeb?.webCreator?.webView?.settings?.setJavaScriptEnabled(true)
        // Cached resources are used when present, even if expired, and the network is used only on
        // a cache miss.
        this.agentWeb?.webCreator?.webView?.settings?.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
    }

    /**
     * Throws ClassCastException if the given activity is not a WfmWebviewActivity.
     */
    override fun getAndroidInterface(activity: BaseWebActivity): Any {
        return WfmAndroidInterface(activity as WfmWebviewActivity)
    }

    /**
     * handle callback
     *
     * @param uri
     */
    fun handleCallback(uri: Uri?) {
        // On API 21+ a null uri is delivered as a null array, which cancels the chooser. The field
        // is nulled afterwards, so later results are ignored until a new chooser call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mFilePathCallbackArray != null) {
                val result = if (uri != null) arrayOf(uri) else null
                mFilePathCallbackArray?.onReceiveValue(result)
                mFilePathCallbackArray = null
            }
        } else {
            if (mFilePathCallback != null) {
                val filePath: String //这个是文件存储的真实路径
                if (uri != null) {
                    // Below API 21 the content uri is resolved to a real path through MediaStore,
                    // and a null path becomes "", which gives File("").
                    filePath = getFilePathFromContentUri(uri, contentResolver)
                        .orEmpty()
                    val fileUri = Uri.fromFile(File(filePath))
                    mFilePathCallback?.onReceiveValue(fileUri)
                } else {
                    mFilePathCallback?.onReceiveValue(null)
                }
                mFilePathCallback = null
            }
        }
    }

    /**
     * 获取文件的路径
     *
     * @param uri
     * @return
     */
    private fun getFilePathFromContentUri(uri: Uri?, contentResolver: ContentResolver): String? {
        // Reads the DATA column of the first row. A null cursor throws through !!, an empty cursor
        // makes getString throw, and neither is caught here.
        val filePath: String
        val filePathColumn = arrayOf<String>(MediaStore.MediaColumns.DATA)
        val cursor = contentResolver.query(uri!!, filePathColumn, null, null, null)!!
        cursor.moveToFirst()
        val columnIndex = cursor.getColumnIndex(filePathColumn[0])
        filePath = cursor.getString(columnIndex)
        cursor.close()
        return filePath
    }

    /**
     * Two independent when blocks: the first handles upload flows by result and request code
     * together, and the second routes by request code alone, so a single result can pass through
     * both.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Only the first Media's path is uploaded; a null or empty list does nothing and shows
            // no toast.
            resultCode == 19901026 && requestCode == 0 -> {
                val mediaList = data?.getParcelableArrayListExtra<Media>("select_result")
                if (mediaList?.size ?: 0 > 0) {
                    val picPath = mediaList?.get(0)?.path
                    if (picPath.isNullOrBlank()) {
                        showToast("识别失败，请重新选取照片")
                    } else {
                        val file = File(picPath)
                        val photoUri: Uri? = Uri.fromFile(file)
                        if (photoUri != null) {
                            uploadPictures(photoUri)
                        } else {
                            showToast("识别失败，请重新选取照片")
                        }
                    }
                }
            }
            // Applies only when no chooser callback is pending. An empty image returns from
            // onActivityResult entirely, which also skips the second when block.
            resultCode == Activity.RESULT_OK && requestCode == 1 && mFilePathCallbackArray == null -> {
                val imgData = data?.getByteArrayExtra("idcardimg_bitmap")
                if (imgData == null || imgData.isEmpty()) {
                    showToast("识别失败，请重新拍摄照片")
                    return
                }
                identityCompression(imgData)
            }
            resultCode == Activity.RESULT_OK && requestCode == 257 -> {
                // The base64 comes from the static CameraResult field, not from data.
                agentWeb?.jsAccessEntrace?.quickCallJs("uploadImgH5CallBack", CameraResult.base64)
            }
            resultCode == Activity.RESULT_OK && requestCode == 0x201 -> {//如果是拍照返回的
                val uri = imageUri
                if (uri != null) {
                    convertUri2Bytes(uri)
                } else {
                    showToast("上传失败，请重新拍摄", CustomToast.INFO)
                }

            }
        }
        // Runs whatever the resultCode: a cancelled TAKE_PICTURE has no data, so the chooser is
        // answered with null.
        when (requestCode) {
            XsConstant.ImageSelectCode.TAKE_PICTURE -> {
                handleCallback(data?.data)
            }
            XsConstant.ImageSelectCode.TAKE_PHOTO -> {
                handleCallback(imageUri.takeIf { resultCode == Activity.RESULT_OK })
            }
            // With checkStatus "00", restarts this activity on the URL from getUrl() and closes
            // the current one.
            100 -> {
                if (XsConstant.AppConfig.checkStatus == "00") {
                    startActivity<WfmWebviewActivity>("url" to getUrl())
                    finish()
                }
            }

        }
    }

    /**
     * 显示选择图片的弹窗
     */
    @AfterPermissionGranted(RC_CAMERA)
    private fun showPicChoose() {
        // Runs again through @AfterPermissionGranted under the companion RC_CAMERA; a denial under
        // that code cancels the pending chooser in onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Outside touches don't dismiss the dialog, so the user has to leave through one of
            // its items.
            BottomDialog(this, R.layout.dialog_choose_idphoto)
                    .handle(PicChooseDialogHandler(this))
                    .apply { setCanceledOnTouchOutside(false) }.show()
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_storage),
                    RC_CAMERA, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
    }

    private fun initPhotoError() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }

    /**
     * Safe to call repeatedly: it answers null only if a callback is pending, and always leaves
     * the field null.
     */
    fun cancelFilePath() {
        if (mFilePathCallbackArray != null) {
            mFilePathCallbackArray?.onReceiveValue(null)
        }
        mFilePathCallbackArray = null
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        KLog.d("onPermissionsDenied")
        // Only the companion RC_CAMERA code cancels the chooser, so the page is not left waiting
        // after a refusal.
        if (requestCode == RC_CAMERA) {
            cancelFilePath()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        KLog.d("onPermissionsGranted")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        KLog.d("onRequestPermissionsResult")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding lets EasyPermissions call onPermissionsGranted or onPermissionsDenied and
        // re-run @AfterPermissionGranted methods.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * When false, onKeyDown consumes every key event and does nothing with it.
     */
    private var isEnableGesture = true
    fun enableGes(){
        isEnableGesture=true
    }
    fun disableGes(){
        isEnableGesture=false
    }
    /**
     * Checked in order: the gesture lock, then the finish_on_back extra, then AgentWeb's own
     * handling, then the default. keyCode is never checked, so with the extra set, any key
     * finishes the activity.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if(!isEnableGesture){
            return true
        }
        val finishOnBack = intent.getBooleanExtra(KEY_FINISH_ON_BACK, false)

        if (finishOnBack) {
            finish()
            return true
        }

        if(agentWeb==null){
            return super.onKeyDown(keyCode, event)
        }
         if (agentWeb?.handleKeyEvent(keyCode, event) == true) {
             return true
         }

       return super.onKeyDown(keyCode, event)
    }

    /**
     * Returns null below API 26 or when probing fails or finds nothing, which sends
     * shouldInterceptRequest to its filename-based checks.
     */
    fun getContentTypeByLocal(fileUrl: String): String? {
        var contentType: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val path: Path = Paths.get(fileUrl)
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    contentType = Files.probeContentType(path)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            System.out.println("getContentTypeByLocal, File ContentType is : " + contentType)
        }
        return contentType
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventThread(event: String) {
        KLog.d("CommonWebActivity", "onEventThread event = $event")
        when (event) {
            "reload" -> {
                agentWeb?.urlLoader?.reload()
            }
            "finish" -> finish()
        }
    }

    // 上传图片
    @SuppressLint("WrongConstant")
    private fun uploadPictures(uri: Uri) {
        // Reads the whole image into memory and compresses it on an io thread; the result arrives
        // on the main thread and is sent to the page as base64. An empty result sends nothing.
        var inputStream: InputStream? = null
        try {
            inputStream = contentResolver?.openInputStream(uri)
            if (inputStream != null) {
                val bytes: ByteArray? = getBytes(inputStream)
                RxCompress.get().toBytes(bytes, 1000)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { compressBytes ->
                            if (null != compressBytes && compressBytes.isNotEmpty()) {
                                KLog.d(UenBaseActivity.TAG, "compressBytes size = " + compressBytes.size)
                                agentWeb?.jsAccessEntrace?.quickCallJs("uploadImgH5CallBack", RxCompress.byteToBase64(compressBytes))
                            }
                        }, Consumer<Throwable> {
                            showToast("压缩图片失败")
                        })
            }
        } catch (e: Exception) {
            KLog.e(UenBaseActivity.TAG, e.message)
        } finally {
            // Closing right after subscribe is fine, because getBytes has already drained the
            // stream.
            inputStream?.close()
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte stream is written as 1024 +
     * 1024 + 452. The stream is left open for the caller to close.
     */
    fun getBytes(inputStream: InputStream): ByteArray {
        val byteBuffer = ByteArrayOutputStream()
        val bufferSize = 1024
        val buffer = ByteArray(bufferSize)
        var len = 0
        while (inputStream.read(buffer).also { len = it } != -1) {
            byteBuffer.write(buffer, 0, len)
        }
        return byteBuffer.toByteArray()
    }

    // 身份证图片缩放压缩后回传H5
    private fun identityCompression(imgData: ByteArray) {
        try {
            var bitmap = BitmapUtil.bytes2Bimap(imgData)
            val height = bitmap.height//原图高度
            val width = bitmap.width//原图宽度
            val newHeight = XsConstant.ConstantValue.CONSTANT_VALUE_BIMAP  //压缩后图片高度
            val newWidth = XsConstant.ConstantValue.CONSTANT_VALUE_BIMAP  //压缩后图片宽度
            // Shrinks only images larger than the square limit N on either side, keeping aspect
            // ratio. For 1500×2000 (width×height), zoomImage gets 0.75·N and N; for 3000×1500 it
            // gets N and 0.5·N.
            if (height > newHeight || width > newWidth) {
                if (height > width) {
                    bitmap = BitmapUtil.zoomImage(bitmap, width.toFloat() / height * newWidth, newHeight)
                } else {//图片宽大于等于高
                    bitmap = BitmapUtil.zoomImage(bitmap, newWidth, height.toFloat() / width * newHeight)
                }
            }
            val bytes = BitmapUtil.bitmapToBytes(bitmap)
            RxCompress.get().toBytes(bytes, 1000)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(Consumer { compressBytes ->
                        if (null != compressBytes && compressBytes.isNotEmpty()) {
                            KLog.d("CommonWebActivity", "compressBytes size = ${compressBytes.size / 1024} KB")
                            agentWeb?.jsAccessEntrace?.quickCallJs("uploadImgH5CallBack", RxCompress.byteToBase64(compressBytes))
                        }
                    }, Consumer<Throwable> {
                        showToast("压缩图片失败")
                    })
        } catch (e: Exception) {
            // Any failure is only logged, and the page receives no callback.
            KLog.e("CommonWebActivity", e.toString())
        }
    }

    /**
     * Same read-compress-send pipeline as uploadPictures, used for the 0x201 camera result, with
     * an INFO-style error toast.
     */
    private fun convertUri2Bytes(uri: Uri) {
        var inputStream: InputStream? = null
        try {
            inputStream = contentResolver?.openInputStream(uri)
            if (inputStream != null) {
                val bytes: ByteArray? = getBytes(inputStream) // 不压缩时的byte
                RxCompress.get().toBytes(bytes, 1000)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(Consumer { compressBytes ->
                            if (null != compressBytes && compressBytes.isNotEmpty()) {
                                KLog.d("CommonWebActivity", "compressBytes size = ${compressBytes.size / 1024} KB")
                                agentWeb?.jsAccessEntrace?.quickCallJs("uploadImgH5CallBack", RxCompress.byteToBase64(compressBytes))
                            }
                        }, Consumer<Throwable> {
                            showToast("压缩图片失败", CustomToast.INFO)
                        })
            }
        } catch (e: Exception) {
            KLog.e("CommonWebActivity", e.toString())
        } finally {
            inputStream?.close()
        }
    }

    override fun onResume() {
        // The WebView is resumed before super.onResume, and the payment-status call is made at
        // most once per openXsf flag.
        agentWeb?.webLifeCycle?.onResume()
        if (openXsf==true){
            Log.d("CommonWebActivity","onResume() called:openXsf:${openXsf}")
            agentWeb?.jsAccessEntrace?.quickCallJs("orderPayStatusCallback")
            openXsf=false
        }
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        closeLoading()
    }
    companion object {
        /**
         * Request code used by showPicChoose and checked in onPermissionsDenied.
         */
        const val RC_CAMERA = 1001
        /**
         * Boolean intent extra; when true, onKeyDown finishes the activity instead of navigating
         * back in the page.
         */
        const val KEY_FINISH_ON_BACK = "finish_on_back"
    }
}
