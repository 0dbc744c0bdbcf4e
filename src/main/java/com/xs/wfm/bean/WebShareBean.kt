package com.xs.wfm.bean

/**
 * Describe: H5分享接口
 */
data class WebShareBean(
        val type: String,//分享类型，目前固定为sns
        val src: String,//分享图片 base64（可带 data:image/...;base64, 前缀）
        val url: String,//分享链接
        val title: String,//分享标题
        val subtitle: String,//分享描述内容
        val iconUrl: String,//分享图标链接，要求http或https开头链接，不传默认缺省图标
        val callback: String//回调函数名称
)
