/*
 * Builds the camera hint from whichever of the left_msg and right_msg extras are present; with
 * neither, no hint shows.
 */
package com.talnevel.camera

/**
 * 认证拍照：extras "left_msg"、"right_msg" 是拍照提示（如横屏、对齐边缘），打开相机前提示。
 */
class AuthCameraActivity : CameraActivity() {

    override fun hint(): String? =
        listOfNotNull(intent.getStringExtra("left_msg"), intent.getStringExtra("right_msg"))
            .joinToString("，").ifEmpty { null }
}
