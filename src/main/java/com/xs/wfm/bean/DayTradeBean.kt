package com.xs.wfm.bean

/**
 * 今日交易返回
 */
class DayTradeBean
