/*
 * Three nullable fields must be passed; only the change log defaults to null.
 */
package com.xs.wfm.bean

data class TbAgentStarActivity(
        var acNo: String?,
        var upgradeAcFlag: String?,
        var showStatus: String?,
        var agentStarChangeLog: TbAgentStarChangeLog? = null
)
