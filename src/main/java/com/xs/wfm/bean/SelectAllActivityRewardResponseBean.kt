/*
 * Pairs a monthly profit amount, fixed once built, with a year that can be changed.
 */
package com.xs.wfm.bean

data class SelectAllActivityRewardResponseBean (
        val profitAmountMonth: Double,
        var year:Int
        )
