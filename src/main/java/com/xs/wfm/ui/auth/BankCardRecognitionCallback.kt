/*
 * Uploads "bankCard.jpg" through imageViewModel and puts the returned value into
 * viewModel.cardUrl.
 */
package com.xs.wfm.ui.auth

/*
 *  银行卡识别回调函数
 */
class BankCardRecognitionCallback(private val activity: AuthActivityV2) : () -> Unit {
    override fun invoke() {
        activity.imageViewModel.uploadImageV2("bankCard.jpg") {
            activity.viewModel.cardUrl.value = it
        }
    }

}
