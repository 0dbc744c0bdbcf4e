/*
 * Shows the single image named by the "url" extra, loaded with Glide, and closes the page when the
 * image is tapped.
 */
package com.xs.wfm.ui.main

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity

/**
 * 历史素材大图：显示 "url" 指向的图片，点击图片返回
 */
class HistoryMaterialDetailActivity : UenLoadingActivity() {

    override fun bindLayout() = R.layout.activity_history_material_detail

    override fun initView() {
        setTitleText("图片详情")
        val image = findViewById<ImageView>(R.id.image)
        Glide.with(this).load(intent.getStringExtra("url")).into(image)
        // Tapping the image works the same as going back.
        image.click { finish() }
    }
}
