/*
 * Server error-code strings for an invalid token and an invalid terminal, readable anywhere but
 * settable only here.
 */
package com.xs.template.net.error

object ServerErrorCode {
    /**
     * token无效
     */
    var TOKEN_INVALID: String = "err.1000"
        private set

    /**
     * 终端无效
     */
    var TERMINAL_INVALID: String = "err.1004"
        private set
}
