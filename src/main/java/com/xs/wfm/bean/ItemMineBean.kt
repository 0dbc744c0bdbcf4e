package com.xs.wfm.bean

/**
 * "我的"页菜单项
 */
data class ItemMineBean(
    val image: Int,//图标
    val name: String,//名称
    val desc: String//说明
)
