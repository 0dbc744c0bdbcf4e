/*
 * Gives EasyPhotos one shared ImageEngine instance, created eagerly and reached through
 * getInstance.
 */
package com.xs.wfm.util

import com.huantansheng.easyphotos.engine.ImageEngine

/**
 * EasyPhotos 相册的图片加载引擎（单例）。相册用的是系统选图界面，自己绘制图片，不向引擎请求加载
 */
class GlideEngine private constructor() : ImageEngine {
    companion object {
        private val instance = GlideEngine()

        fun getInstance() = instance
    }
}
