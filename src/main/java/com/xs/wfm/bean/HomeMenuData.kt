package com.xs.wfm.bean

/**
 * 菜单信息
 */
data class HomeMenuData(
    // 创建时间
    val createTime: String? = "0",
    // 创建用户id
    val createUser: Int? = 0,
    // 数据状态（0无效，1有效，-1删除）默认1
    val dataStatus: String? = "1",
    // 数据版本，默认0
    val dataVersion: Int? = 0,
    // 主键
    val id: Int? = 0,
    // 图标图片访问路径
    val menuIcon: String? = "",
    // 菜单链接
    var menuLink: String? = "",
    // 菜单名称
    val menuName: String? = "",
    // 菜单序号
    val menuSort: Int? = 0,
    // 菜单状态（0无效，1有效）默认1
    val menuStatus: String? = "1",
    // 修改时间
    val updateTime: String? = "0",
    // 修改用户id
    val updateUser: Int? = 0,

    // 本地Icon
    val menuLocalIcon: Int? = 0
)
