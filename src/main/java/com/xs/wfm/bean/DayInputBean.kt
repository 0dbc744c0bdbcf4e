package com.xs.wfm.bean

/**
 * 今日入网返回
 */
class DayInputBean
