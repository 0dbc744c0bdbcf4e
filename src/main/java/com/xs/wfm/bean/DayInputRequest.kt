package com.xs.wfm.bean

/**
 * 今日入网请求
 */
class DayInputRequest
