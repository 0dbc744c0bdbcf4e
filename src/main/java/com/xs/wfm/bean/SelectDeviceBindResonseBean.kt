package com.xs.wfm.bean

/**
 * 已绑设备列表返回
 */
class SelectDeviceBindResonseBean
