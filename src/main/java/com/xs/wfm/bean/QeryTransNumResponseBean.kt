package com.xs.wfm.bean

/**
 * PC端首页-入网交易数量返回
 */
class QeryTransNumResponseBean
