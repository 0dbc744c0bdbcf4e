package com.talnevel.camera;

import android.graphics.Bitmap;

/**
 * 最近一次拍照（或压缩）得到的图片。拍照页面在 RESULT_OK 之前写好三项，调用方在 onActivityResult 里读取。
 * 用 Java 静态字段，Kotlin 一侧看到的是平台类型，可直接传给 OkHttp 的 RequestBody.create。
 */
public final class CameraResult {
    /** 图片 */
    public static Bitmap bitmap;
    /** JPEG 字节 */
    public static byte[] bytes;
    /** bytes 的 Base64 */
    public static String base64;

    private CameraResult() {
    }
}
