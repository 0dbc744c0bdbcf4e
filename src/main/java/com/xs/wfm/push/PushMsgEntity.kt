/*
 * Holds one push message's content, title and type. Every field is nullable.
 */
package com.xs.wfm.push

data class PushMsgEntity(
    val push_content:String?,
    val push_title:String?,
    /**
     * 推送类型，80-系统信息
     */
    val push_type:String?
)
