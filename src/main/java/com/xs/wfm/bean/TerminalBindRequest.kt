package com.xs.wfm.bean

/**
 * 绑定设备请求（绑定提交、设备绑卡）
 */
class TerminalBindRequest
