package com.xs.wfm.ui.auth

import android.net.Uri

class UploadPathCallback(val outer: TakePhotoClick) : (Uri) -> Unit {
    override fun invoke(path: Uri) {
        // Uploads the Uri; the passed callback starts bank card recognition.
        outer.outer.activity.uploadPictures(path, LicenseRecognitionCallback(this))
    }
}
