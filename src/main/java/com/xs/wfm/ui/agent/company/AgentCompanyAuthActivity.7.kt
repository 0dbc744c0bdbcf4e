package com.xs.wfm.ui.agent.company

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.tencent.map.geolocation.TencentLocationListener
import com.talnevel.camera.CameraResult
import com.talnevel.utilslib.image.compress.RxCompress
import com.talnevel.utilslib.widget.selAddress.model.Address
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.Record
import com.xs.wfm.ui.agent.small.AgentSmallAuthViewModel
import com.xs.wfm.util.BitmapUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class AgentCompanyAuthActivity: UenLoadingActivity(), EasyPermissions.PermissionCallbacks, TencentLocationListener{
    var imageUri: Uri? = null
    private lateinit var smallAuthViewModel: AgentSmallAuthViewModel
    private var record: Record? = null
    private var uploadType: String = ""

    private var latTem: Double? =0.0
    private var lontTem: Double? = 0.0
    private var addressTem: String? = ""
    private var nameKeyTem: String? = ""


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passing the result on lets EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored and leave the current state untouched.
        if (resultCode != Activity.RESULT_OK)
            return
        when (requestCode) {
            // Photo taken by the camera into imageUri
            1 -> {
                val uri = imageUri
                if (uri != null)
                    // The callback runs on the main thread, and only when compression returned
                    // non-empty bytes. This branch has no "identity_card" case, so that type does
                    // nothing after a camera shot.
                    uploadPictures(uri) {
                        when (uploadType) {
                            "power_attorney" -> uploadAuthorizationPic()
                            "hand_power_attorney" -> uploadHandAuthorizationPic()
                            "business_license" -> bankCardRecognition()
                        }
                    }
                else
                    showToast("上传失败，请重新拍照", CustomToast.ERROR)

            }
            // ID card image bytes returned by the camera screen
            2 -> {
                var bitmap: ByteArray? = null
                if (data != null) {
                    bitmap = data.getByteArrayExtra("idcardimg_bitmap")
                }
                // Missing or empty bytes stop here with a toast, before any compression starts.
                if (bitmap == null || bitmap.isEmpty()) {
                    showToast("上传失败，请重新拍照", CustomToast.ERROR)
                    return
                }
                identityCompression(bitmap) { uploadIDCardPic() }
            }
            // Location chosen on the map
            257 -> {
                latTem = data?.getDoubleExtra(XsConstant.AddressEntity.LATITUDE, 0.0)
                lontTem = data?.getDoubleExtra(XsConstant.AddressEntity.LONGTITUDE, 0.0)
                addressTem = data?.getStringExtra(XsConstant.AddressEntity.DISTRICT)
                nameKeyTem = data?.getStringExtra(XsConstant.AddressEntity.CITY_NAME)
                KLog.i("locationTench","smallAuthViewModel-> name:"+latTem+" address:"+addressTem)

                // If data is null, latTem is null and this stores the text "null".
                smallAuthViewModel.latitude.value = latTem.toString()
                smallAuthViewModel.longitude.value = lontTem.toString()
                smallAuthViewModel.businessAddrDetail.value = addressTem
                // A null record also counts as empty, so the first map pick always builds a
                // Record. A record that already has addrDetail is kept unchanged.
                if(record?.addrDetail.isNullOrEmpty()){
                    record = Record()
                    // These are nullable casts, so an unset value gives a null name and code. A
                    // value that is not an Address throws ClassCastException.
                    record?.province =  (smallAuthViewModel.businessProvince.value as Address?)?.name
                    record?.provinceCode = (smallAuthViewModel.businessProvince.value as Address?)?.code
                    record?.city =  (smallAuthViewModel.businessCity.value as Address?)?.name
                    record?.cityCode = (smallAuthViewModel.businessCity.value as Address?)?.code
                    record?.county = (smallAuthViewModel.businessCountry.value as Address?)?.name
                    record?.countyCode = (smallAuthViewModel.businessCountry.value as Address?)?.code
                    record?.addrDetail = smallAuthViewModel.businessAddrDetail.value
                }

                //将返回的信息更新到界面上
                val addressV = findViewById<TextView>(R.id.et_detail_address)
                addressV.text = addressTem
            }

            // Picture picked from the gallery
            0 -> {
                val uriPath = data?.data
                // A null gallery URI is skipped silently, unlike the camera branch, which shows a
                // toast.
                if (null != uriPath)
                    uploadPictures(uriPath) {
                        when (uploadType) {
                            "identity_card" -> uploadIDCardPic()
                            "power_attorney" -> uploadAuthorizationPic()
                            "hand_power_attorney" -> uploadHandAuthorizationPic()
                            "business_license" -> bankCardRecognition()
                        }
                    }
            }
        }
    }

    /**
     * 身份证压缩
     */
    @SuppressLint("CheckResult")
    private fun identityCompression(bitmap: ByteArray?, function: () -> Unit) {
        // This catch sees only errors raised while setting up the chain. Errors during compression
        // reach the onError lambda, are only logged, and show no toast.
        try {
            RxCompress.get().toBytes(bitmap, 1000)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ compressBytes ->
                    if (compressBytes != null && compressBytes.isNotEmpty()) {
                        // CameraResult is filled before function runs, so the upload call reads
                        // the latest compressed image.
                        CameraResult.bitmap = BitmapUtil.bytes2Bimap(compressBytes)
                        CameraResult.bytes = compressBytes
                        CameraResult.base64 = RxCompress.byteToBase64(compressBytes)
                        function()
                    }
                }, { throwable -> KLog.e(TAG, throwable.message) })
        } catch (e: Exception) {
            KLog.e(TAG, e.toString())
        }
    }

    @SuppressLint("CheckResult")
    private fun uploadPictures(uri: Uri, function: () -> Unit) {
        var photoInput: InputStream? = null
        try {
            photoInput = contentResolver?.openInputStream(uri)
            if (photoInput != null) {
                try {
                    // The whole stream is copied into memory here, so closing it in finally is
                    // fine even though compression finishes later.
                    val bytes = getBytes(photoInput)
                    RxCompress.get().toBytes(bytes, 1000)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ compressBytes ->
                            if (compressBytes != null && compressBytes.isNotEmpty()) {
                                KLog.d(TAG, "compressBytes size = ${compressBytes.size}")
                                CameraResult.bitmap = BitmapUtil.bytes2Bimap(compressBytes)
                                CameraResult.bytes = compressBytes
                                CameraResult.base64 = RxCompress.byteToBase64(compressBytes)
                                function()
                            }
                        }, { throwable -> KLog.e(TAG, throwable.message) })
                } catch (e: Exception) {
                    KLog.e(TAG, e.message)
                }
            }
        } catch (e: Exception) {
            KLog.e(TAG, e.message)
        } finally {
            // This runs on every path. photoInput is still null if openInputStream threw.
            photoInput?.close()
        }
    }


    /**
     * InputStream 转成 byte[]
     *
     * @param inputStream inputStream
     * @return 对应的byte[]
     */
    @Throws(IOException::class)
    fun getBytes(inputStream: InputStream): ByteArray {
        val byteArrayOutputStream = ByteArrayOutputStream()
        val buff = ByteArray(1024)
        var i: Int
        while (true) {
            // Reads in 1024-byte chunks until read returns -1. An empty stream gives an empty
            // array. The caller closes the stream.
            i = inputStream.read(buff)
            if (i != -1)
                byteArrayOutputStream.write(buff, 0, i)
            else
                break
        }
        return byteArrayOutputStream.toByteArray()
    }

    private fun initPhotoError() {
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
    }


    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        var rationale: String? = null
        var denied: String? = null
        when (requestCode) {
            // An unlisted request code leaves rationale and denied null, so the dialog shows no
            // message.
            1111 -> {
                rationale = getString(R.string.rationale_camera_storage)
                denied = getString(R.string.denied_relevant_authority)
            }
            1112 -> {
                rationale = getString(R.string.rationale_location)
                denied = getString(R.string.denied_relevant_authority)
            }
            1113 -> {
                rationale = getString(R.string.rationale_write_storage)
                denied = getString(R.string.denied_relevant_authority)
            }
            else -> {}
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms))
            // Request code 1000 matches no branch in onActivityResult, so returning from settings
            // does nothing there.
            AppSettingsDialog.Builder(this).setRationale(rationale)
                .setTitle("温馨提示").setNegativeButton("取消").setPositiveButton("前往设置")
                .setRequestCode(1000).build().show()
        else
            AlertDialog.Builder(this).setTitle("温馨提示")
                .setMessage(denied)
                .setPositiveButton("我知道了", null).create().show()
    }
}
