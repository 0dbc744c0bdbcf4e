/*
 * Camera page whose hint is a fixed message for the front of a bank card.
 */
package com.talnevel.camera

/**
 * 银行卡拍照
 */
class BankCardCameraActivity : CameraActivity() {

    override fun hint(): String? = "拍摄银行卡正面，尝试对齐边缘"
}
