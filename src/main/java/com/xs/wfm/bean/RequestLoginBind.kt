/*
 * Carries a code, its type, a user name and an org id, all defaulting to null.
 */
package com.xs.wfm.bean

data class RequestLoginBind(
        var code: String? = null,
        var userName: String? = null,
        var orgId: String? = null,
        var codeType: String? = null,
)
