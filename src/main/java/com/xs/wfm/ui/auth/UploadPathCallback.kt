package com.xs.wfm.ui.auth

import android.net.Uri

class UploadPathCallback(val takePhotoClick: TakePhotoClick) : (Uri) -> Unit {
    override fun invoke(path: Uri) {
        // Uploads the Uri; the passed callback starts license recognition.
        takePhotoClick.dialogInit.activity.uploadPictures(path, LicenseRecognitionCallback(this))
    }
}
