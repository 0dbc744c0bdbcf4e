package com.xs.wfm.bean

/**
 * 终端首页获取绑定状态
 */
class TerminalPageStartBind(
    /**
     * 是否验证成功，用户信息查询
     */
    val verifySuccess:Boolean,
)
