package com.xs.wfm.bean

/**
 * 设置页条目
 */
data class ItemSettingBean(
    val settingTitle: String,//标题
    val settingValue: String? = null,//右侧内容
    val hasSwitch: Boolean = false,//是否显示开关
    val hasArrow: Boolean = true,//是否显示箭头
    val isRed: Boolean = false,//标题是否红色
    val isCentered: Boolean = true//标题是否居中
)
