package com.xs.wfm.bean

/**
 * 解绑设备请求
 */
class TerminalUnBindRequest
