package com.xs.wfm.bean

/**
 * 公户绑卡预校验返回
 */
class BankPubCardInfoBean
