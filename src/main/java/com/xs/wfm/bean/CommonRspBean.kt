package com.xs.wfm.bean

/**
 * 设备绑定提交返回
 */
class CommonRspBean
