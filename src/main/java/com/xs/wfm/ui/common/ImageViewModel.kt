/*
 * Uploads the picture held by CameraResult through XsApiRepository, either as multipart bytes or
 * as base64 with a file name. The base64 forms hand the caller a single string built from the
 * reply's url and path.
 */
package com.xs.wfm.ui.common

import androidx.lifecycle.ViewModel

import com.talnevel.camera.CameraResult
import com.xs.template.ext.apiCall
import com.xs.wfm.bean.UploadImageRequest
import com.xs.wfm.net.XsApiRepository

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

class ImageViewModel : ViewModel() {

    private val repoRepository: XsApiRepository = XsApiRepository()


    fun uploadImage() {
        val hashMap = HashMap<String, RequestBody>()
        hashMap[parseMapKey("fileUpload", "test.jpg")] =
            RequestBody.create("multipart/form-data".toMediaTypeOrNull(), CameraResult.bytes)
        // The reply is ignored; success does nothing.
        apiCall(call = { repoRepository.uploadImage(hashMap) }, onSuccess = { })
    }

    fun parseMapKey(key: String, fileName: String): String {
        // For example, ("fileUpload", "test.jpg") gives fileUpload"; filename="test.jpg, which
        // adds a filename once it is placed inside a quoted part name.
        return "$key\"; filename=\"$fileName"
    }


    fun uploadImageV2(onSuccess: (String) -> Unit) {
        apiCall(
            call = {
                repoRepository.uploadImageV2(
                    UploadImageRequest(
                        CameraResult.base64,
                        "store.jpg"
                    )
                )
            },
            onError = { onSuccess("") },
            onSuccess = { onSuccess("${it?.url}${it?.path}") }
        )
    }

    /**
     * Same as the version above, but uses the caller's file name instead of "store.jpg".
     */
    fun uploadImageV2(name: String, onSuccess: (String) -> Unit) {
        apiCall(
            call = {
                repoRepository.uploadImageV2(
                    UploadImageRequest(
                        CameraResult.base64,
                        name
                    )
                )
            },
            onError = { onSuccess("") },
            onSuccess = { onSuccess("${it?.url}${it?.path}") }
        )
    }

}
