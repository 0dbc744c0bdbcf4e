/*
 * Immutable rule for one level: minimum and maximum merchant counts and reward amount, all kept as
 * nullable strings.
 */
package com.xs.wfm.bean

data class OpenAccountActRule(
    val level: String?,
    val maxMerNum: String?,
    val minMerNum: String?,
    val rewardAmt: String?
)
