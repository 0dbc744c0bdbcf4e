/*
 * The agent backend stand-in's endpoints: path (relative to /api/wfmasst/) → handler. A handler
 * gets the decrypted request JSON and the Session, and returns the reply's data (JSONObject,
 * JSONArray, a plain value or null) or throws Fail(code, message).
 */
package backend

import org.json.JSONObject

typealias Handler = (req: JSONObject, s: Session) -> Any?

/** 免登录的接口（其余接口都要 Bearer 令牌，否则回 HTTP 401） */
val OPEN = setOf("app/updateVersion")

val ROUTES: Map<String, Handler> = mapOf(
    "app/updateVersion" to { req, s -> version(req, s.state) },
)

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
