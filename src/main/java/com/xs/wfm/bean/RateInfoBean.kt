/*
 * Holds rate details for one trade category, with its subcategory entries in lists.
 */
package com.xs.wfm.bean

/**
 * Only costRate is var, so it alone can be reassigned after construction.
 */
data class RateInfoBean(var costRate: String?,
                        val costRateTop: String?,
                        val creditCostRate: String?,
                        val dataStatus: String?,
                        val tradeName: String?, //费率规则
                        val tradeType: String?,//经营大类
                        val lists: List<RateInfoSubBean>?)//细类
