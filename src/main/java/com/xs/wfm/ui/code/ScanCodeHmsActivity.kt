package com.xs.wfm.ui.code

/**
 * 扫码（Android 6.0 及以上的入口）：与 [ScanCodeActivity] 相同，拍照后用 ZXing 识别，返回 "result"
 */
class ScanCodeHmsActivity : ScanCodeActivity()
