package com.xs.wfm.bean

/**
 * 公户绑卡提交验证码返回
 */
class BankPubCheckBean
