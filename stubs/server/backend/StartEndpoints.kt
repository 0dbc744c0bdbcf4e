/* The backend stand-in's endpoints for start, sign-in, password, settings, branch picker and web container. */
package backend

import org.json.JSONObject

/** 免登录的接口：忘记登录密码（登录前） */
val START_OPEN: Set<String> = setOf("user/checkVerifyCode", "user/retPasswordByUserName")

val START_ROUTES: Map<String, Handler> = mapOf(
    "user/checkVerifyCode" to { req, s -> checkCode(req, s, consume = false) },
    "user/retPasswordByUserName" to { req, s -> resetPassword(req, s) },
    "user/checkBindMobileVerifyCode" to { req, s -> checkBindCode(req, s) },
    "user/checkOldPassword" to { req, s -> checkPassword(s.user!!, PASSWORD, req.optString("oldPassword"), "原密码错误") },
    "user/updatePasswordByUserName" to { req, s -> changePassword(req, s.user!!, PASSWORD, "原密码错误") },
    "user/isWithDrawPwd" to { _, s -> if (s.user!!.has(WITHDRAW_PASSWORD)) "Y" else "N" },
    "user/retWithDrawPwdByUserName" to { req, s -> resetWithdrawPassword(req, s) },
    "user/updateWithPwdByUserName" to { req, s -> changePassword(req, s.user!!, WITHDRAW_PASSWORD, "原提现密码错误") },
    "bank/branch" to { req, s -> branches(req, s.state) },
)

/** 这些接口的 data 是字符串（app 按非空的 String 读取），办成时不带内容 */
private const val DONE = ""

/** 用户记录中登录密码、提现密码的字段 */
private const val PASSWORD = "password"
private const val WITHDRAW_PASSWORD = "withdrawPwd"

/** 核对手机号 userName 收到的 codeType 类型验证码；consume 时用后作废（随后的提交会再核对一次的不作废） */
private fun checkCode(req: JSONObject, s: Session, consume: Boolean): String {
    val key = "${req.optString("userName")}/${req.optString("codeType")}"
    val code = req.optString("code")
    if (code.isEmpty() || s.state.smsCodes[key] != code) throw Fail(1012, "验证码错误或已失效")
    if (consume) s.state.smsCodes.remove(key)
    return DONE
}

private fun userByPhone(s: Session, phone: String): JSONObject =
    s.state.users.firstOrNull { it.getString("phone") == phone } ?: throw Fail(1011, "手机号未注册")

/** 忘记登录密码：凭短信验证码重置 */
private fun resetPassword(req: JSONObject, s: Session): String {
    val user = userByPhone(s, req.optString("userName"))
    checkCode(req, s, consume = true)
    user.put(PASSWORD, req.getString("password"))
    return DONE
}

/** 带 orgId 时为登录后绑定手机号（该号码须属于登录的账号），否则只核对验证码（设置、忘记提现密码的第一步） */
private fun checkBindCode(req: JSONObject, s: Session): String {
    if (!req.has("orgId")) return checkCode(req, s, consume = false)
    val user = s.user!!
    if (userByPhone(s, req.optString("userName")) !== user) throw Fail(1016, "该手机号已绑定其他账号")
    checkCode(req, s, consume = true)
    user.put("bindFlag", "1")
    return DONE
}

private fun checkPassword(user: JSONObject, field: String, password: String, message: String): String {
    if (user.optString(field) != password) throw Fail(1015, message)
    return DONE
}

/** 凭原密码修改登录密码或提现密码 */
private fun changePassword(req: JSONObject, user: JSONObject, field: String, message: String): String {
    checkPassword(user, field, req.optString("oldPassword"), message)
    user.put(field, req.getString("newPassword"))
    return DONE
}

/** 设置或忘记提现密码：凭登录用户手机收到的验证码，提现密码为 6 位数字 */
private fun resetWithdrawPassword(req: JSONObject, s: Session): String {
    val user = s.user!!
    if (req.optString("userName") != user.getString("phone")) throw Fail(1011, "手机号与登录用户不符")
    if (!Regex("\\d{6}").matches(req.optString("password"))) throw Fail(1017, "提现密码须为6位数字")
    checkCode(req, s, consume = true)
    user.put(WITHDRAW_PASSWORD, req.getString("password"))
    return DONE
}

/** 支行：所属银行的支行中名称含关键字的，分页 */
private fun branches(req: JSONObject, state: State): JSONObject {
    val data = req.getJSONObject("data")
    val pageData = req.getJSONObject("pageData")
    val rows = state.table("branchBanks").filter {
        it.getString("parentBankNo") == data.optString("parentBankNo") &&
            it.getString("bankName").contains(data.optString("bankName"))
    }
    return page(rows, pageData.getInt("page"), pageData.getInt("pageSize"))
}
