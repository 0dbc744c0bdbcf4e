package com.xs.wfm.bean

/**
 * 今日交易请求
 */
class DayTradeRequest
