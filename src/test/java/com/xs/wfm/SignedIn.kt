package com.xs.wfm

import com.xs.template.config.AppConfig
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.XsConstant
import org.json.JSONObject

/**
 * [WithBackend], with the app left as sign-in leaves it for the data file's user number [userIndex]
 * (token and user preferences as LoginViewModel saves them).
 */
class SignedIn(private val userIndex: Int = 0) : WithBackend() {
    val user: JSONObject get() = backend.state.users[userIndex]

    override fun before() {
        super.before()
        val baseUser = user.getJSONObject("user")
        AppConfig.accessToken = backend.state.issueToken(user)
        SpHelper.saveValue("privacy_agreement", false)
        SpHelper.saveValue("token", AppConfig.accessToken)
        SpHelper.saveValue("user_phone", user.getString("phone"))
        SpHelper.saveValue("login_role", baseUser.getString("role"))
        SpHelper.saveValue("login_orgLv", baseUser.getString("orgLvl"))
        SpHelper.saveValue("merBusPicSwitch", baseUser.getString("merBusPicSwitch"))
        SpHelper.saveValue("KEY_USERID", baseUser.getString("userId"))
        XsConstant.AppConfig.ORGDEVPOLICYFLAG = user.getString("orgDevPolicyFlag")
    }
}
