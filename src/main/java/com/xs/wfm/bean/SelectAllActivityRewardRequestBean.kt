/*
 * Wraps one required integer actDate, which has no default value.
 */
package com.xs.wfm.bean

data class SelectAllActivityRewardRequestBean (
        val actDate:Int
)
