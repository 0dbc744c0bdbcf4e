package com.xs.wfm.bean

/**
 * 商户状态变更请求
 */
class RevocationStatusRequestBean
