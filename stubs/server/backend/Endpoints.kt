/*
 * The agent backend stand-in's endpoints: path (relative to /api/wfmasst/) → handler. A handler
 * gets the decrypted request JSON and the Session, and returns the reply's data (JSONObject,
 * JSONArray, a plain value or null) or throws Fail(code, message).
 */
package backend

import kotlin.random.Random
import org.json.JSONArray
import org.json.JSONObject

typealias Handler = (req: JSONObject, s: Session) -> Any?

/** 免登录的接口（其余接口都要 Bearer 令牌，否则回 HTTP 401） */
val OPEN = AREA_OPEN + setOf("app/updateVersion", "ad/query", "user/sendVerCode", "user/login", "user/refreshToken")

val ROUTES: Map<String, Handler> = AREA_ROUTES + mapOf(
    "app/updateVersion" to { req, s -> version(req, s.state) },
    "user/sendVerCode" to { req, s -> sendVerCode(req, s.state) },
    "user/login" to { req, s -> login(req, s.state) },
    "user/refreshToken" to { req, s -> refreshToken(req, s.state) },
    "user/fetch" to { _, s -> fetch(s.user!!) },
    "ad/query" to { req, s -> ads(req, s.state) },
)

/** 广告：按产品类型与广告位筛选；记录带 countyName 的只投给该区县 */
private fun ads(req: JSONObject, state: State) = JSONArray(state.ads.filter {
    it.getString("productType") == req.optString("productType") &&
        it.getString("advertisingSpace") == req.optString("advertisingSpace") &&
        it.optString("countyName", req.optString("countyName")) == req.optString("countyName")
})

/** 短信验证码：发给已登记的手机号（新增业务员的验证码发给任一手机号），同一号码同一类型只保留最新的一个 */
private fun sendVerCode(req: JSONObject, state: State): Any? {
    val mobile = req.optString("mobile")
    if (req.optString("type") == SALESMAN_CODE) salesmanPhone(mobile)
    else if (state.users.none { it.getString("phone") == mobile }) throw Fail(1011, "手机号未注册")
    // The six-digit code is only stored in state.smsCodes under "mobile/type", where login and
    // checkCode look it up; this stub sends nothing to the phone, unlike a real SMS verification
    // service, which delivers the code by text message.
    state.smsCodes["$mobile/${req.optString("type")}"] = String.format("%06d", Random.nextInt(1_000_000))
    return JSONObject() // 空对象：app 按非空的 CommonBlankRequest 读取
}

/** 登录：手机号 + 登录验证码（100006，用后作废），或账号名称 + 密码 */
private fun login(req: JSONObject, state: State): JSONObject {
    val username = req.optString("username")
    val password = req.optString("password")
    val byPhone = state.users.firstOrNull { it.getString("phone") == username }
    val user = if (byPhone != null) {
        byPhone.takeIf { password.isNotEmpty() && state.smsCodes.remove("$username/$LOGIN_CODE", password) }
            ?: throw Fail(1012, "验证码错误或已失效")
    } else {
        state.users.firstOrNull { it.getString("account") == username && it.getString("password") == password }
            ?: throw Fail(1013, "账号或密码错误")
    }
    return tokens(user, state)
}

/** 刷新令牌换新的登录令牌 */
private fun refreshToken(req: JSONObject, state: State): JSONObject =
    tokens(state.takeRefreshToken(req.optString("refreshToken")) ?: throw Fail(1014, "登录已过期，请重新登录"), state)

private fun tokens(user: JSONObject, state: State): JSONObject = JSONObject()
    .put("access_token", state.issueToken(user))
    .put("refresh_token", state.issueRefreshToken(user))
    .put("token_type", "bearer")
    .put("expires_in", "7200")
    .put("scope", "app")
    .put("role", user.getJSONObject("user").getString("role"))
    .put("orgId", user.getString("orgId"))
    .put("bindFlag", user.getString("bindFlag"))

/** 当前登录用户 */
private fun fetch(user: JSONObject): JSONObject = JSONObject()
    .put("baseUser", user.getJSONObject("user"))
    .put("permissions", JSONArray())
    .put("roles", JSONArray())
    .put("orgDevPolicyFlag", user.getString("orgDevPolicyFlag"))

/** 登录验证码类型 */
private const val LOGIN_CODE = "100006"

/** 已是最新版本时的更新状态（"0" 可选更新，"1" 强制更新，由数据文件给出） */
private const val NO_UPDATE = "2"

/** 版本检查：数据文件中的最新版本；客户端版本不低于它时状态为无需更新 */
private fun version(req: JSONObject, state: State): JSONObject {
    val latest = JSONObject(state.version.toString())
    if (compareVersions(req.optString("version"), latest.getString("phoneVersion")) >= 0) {
        latest.put("state", NO_UPDATE)
    }
    return latest
}

private fun compareVersions(a: String, b: String): Int {
    val x = a.split('.').map { it.toIntOrNull() ?: 0 }
    val y = b.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(x.size, y.size)) {
        val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
        if (d != 0) return d
    }
    return 0
}

/** 分页：page 从 1 起，返回 {"total":总数,"rows":[本页记录]} */
fun page(rows: List<JSONObject>, page: Int, pageSize: Int): JSONObject = JSONObject()
    .put("total", rows.size)
    .put("rows", JSONArray(rows.drop((maxOf(page, 1) - 1) * pageSize).take(pageSize)))

/** 各记录某个金额字段之和，保留两位小数 */
fun sum(rows: List<JSONObject>, field: String): String =
    rows.fold(java.math.BigDecimal.ZERO) { acc, row -> acc + java.math.BigDecimal(row.optString(field, "0").ifEmpty { "0" }) }
        .setScale(2).toPlainString()
