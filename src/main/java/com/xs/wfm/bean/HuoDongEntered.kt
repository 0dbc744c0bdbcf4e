package com.xs.wfm.bean

/**
 * 活动报名
 */
class HuoDongEntered
