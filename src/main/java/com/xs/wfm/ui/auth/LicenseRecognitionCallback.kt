package com.xs.wfm.ui.auth

class LicenseRecognitionCallback(val outer: UploadPathCallback) : () -> Unit {
    override fun invoke() {
        // Reaches the activity through three outer links: upload, click, dialog.
        outer.outer.outer.activity.bankCardRecognition()
    }
}
