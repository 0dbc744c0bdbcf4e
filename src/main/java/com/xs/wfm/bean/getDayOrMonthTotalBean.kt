package com.xs.wfm.bean

/**
 * PC端首页-日期全部信息查询请求
 */
class getDayOrMonthTotalBean
