/*
 * Immutable request carrying one nullable notice identifier; equality and hashing use that field.
 */
package com.xs.wfm.bean

data class MessageRequest(
    val noticeId: String?
)
