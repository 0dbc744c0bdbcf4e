/*
 * Holds the string codes for push message types, such as system notice.
 */
package com.xs.wfm.push

interface PushMsgType {
    companion object{

        /**
         * 系统消息
         */
        const val PUSH_MSG_TYPE_80_SYS_NOTICE = "80"

    }
}
