package com.xs.wfm.bean

/**
 * 运营菜单配置
 */
class OperationMenuBean
