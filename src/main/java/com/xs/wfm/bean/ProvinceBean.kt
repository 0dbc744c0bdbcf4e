package com.xs.wfm.bean

/**
 * 省市级联信息（请求与列表项同用）
 */
class ProvinceBean
