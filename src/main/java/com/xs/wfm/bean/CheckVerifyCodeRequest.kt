package com.xs.wfm.bean

/**
 * 忘记密码-校验短信验证码并提交修改
 */
class CheckVerifyCodeRequest
