package com.xs.wfm.ui.auth

class LicenseRecognitionCallback(val uploadCallback: UploadPathCallback) : () -> Unit {
    override fun invoke() {
        // Reaches the activity through the upload callback, the click and the dialog init.
        uploadCallback.takePhotoClick.dialogInit.activity.businessLicenseRecognition()
    }
}
