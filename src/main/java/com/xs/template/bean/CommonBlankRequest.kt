package com.xs.template.bean

/**
 * 无内容的请求/返回体
 */
class CommonBlankRequest
