/*
 * Holds a login result's tokens, expiry and account fields, all as nullable strings.
 */
package com.xs.wfm.bean

data class LoginResultBean(
    val access_token: String?,
    val expires_in: String?,
    val license: String?,
    val refresh_token: String?,
    val scope: String?,
    val token_type: String?,
    val uim_token: String?,
    val imServerUrl: String?,
    val openId: String?,
    val role: String?,
    val orgId: String?,
    val bindFlag: String?,
)
