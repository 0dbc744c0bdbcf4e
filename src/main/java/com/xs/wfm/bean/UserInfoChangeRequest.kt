package com.xs.wfm.bean

/**
 * 修改代理商基本信息请求
 */
class UserInfoChangeRequest
