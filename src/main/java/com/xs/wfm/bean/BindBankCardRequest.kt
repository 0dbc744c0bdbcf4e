package com.xs.wfm.bean

/**
 * 绑定银行卡请求
 */
class BindBankCardRequest
