/* The backend stand-in's endpoints for small merchants, map address, verification. */
package backend

import java.security.MessageDigest
import java.util.Base64
import org.json.JSONArray
import org.json.JSONObject

val SMALL_ROUTES: Map<String, Handler> = mapOf(
    "merchant/smallVData" to { req, s -> JSONObject(shop(req, s).toString()) },
    "merchant/smallVSubmit" to { req, s -> smallVSubmit(req, s) },
    "merchant/companyPre" to { req, s -> merge(shop(req, s), checkPerson(req)).put("isauth", "1"); JSONObject() },
    // 进件中的店铺在 shopAuths，已入网的商户由 BusinessEndpoints.kt 回答
    "merchant/verifyDetail" to { req, s ->
        if (s.state.table("shopAuths").none { it.optString("shopId") == req.optString("shopId") }) BUSINESS_ROUTES.getValue("merchant/verifyDetail")(req, s)
        else shop(req, s).let { JSONObject(it.toString()).put("realName", it.optString("name")) }
    },
    "ocr/identity" to { req, s -> recognize(s, "identity", req.optString("fileType"), req.optString("cardImg"), "cardUrl") },
    "ocr/bankCard" to { req, s -> recognize(s, "bankCard", req.optString("type"), req.optString("base64"), "cardUrl") },
    "bank/province" to { req, s -> JSONArray(s.state.table("regions").filter { it.optString("parentCode") == req.optString("parentCode") }) },
    "ocr/cardInfo" to { req, s -> cardInfo(req.optString("cardNo"), s) },
    "agent/companyAuth" to { req, s -> submitOnce(s, "companyAuths", req, "companyStatus") },
    "agent/companyAuthInfo" to { _, s -> mine(s, "companyAuths") ?: JSONObject().put("companyStatus", "01") },
    "agent/realNameAuth" to { req, s -> submitOnce(s, "realNameAuths", checkRealName(req), "authStatus") },
    "agent/realNameInfo" to { _, s -> mine(s, "realNameAuths") ?: JSONObject() },
)

/** 登录代理商名下的商户进件记录（shopAuths 表），没有或不属于该代理商时报错 */
fun shop(req: JSONObject, s: Session): JSONObject = s.state.table("shopAuths").firstOrNull(ofShop(req, s)) ?: throw Fail(2001, "商户不存在")

/** 请求所指（shopId）且属于登录代理商的店铺记录 */
fun ofShop(req: JSONObject, s: Session): (JSONObject) -> Boolean =
    { it.optString("shopId") == req.optString("shopId") && it.optString("orgId") == s.user!!.optString("orgId") }

/** 把请求中的非空字段写入记录 */
fun merge(record: JSONObject, req: JSONObject): JSONObject {
    req.keys().forEach { key -> if (!req.isNull(key)) record.put(key, req.get(key)) }
    return record
}

/** 小微商户实名进件：校验后存下，状态为审核中 */
private fun smallVSubmit(req: JSONObject, s: Session): JSONObject {
    val record = shop(req, s)
    if (record.optString("applyStatus") == "3") throw Fail(2102, "商户资料审核中，请勿重复提交")
    if (req.optString("mccCode").isEmpty()) throw Fail(2103, "请选择主营类型")
    merge(record, checkPerson(req)).put("isauth", "1").put("applyStatus", "3").put("applyResult", "资料已提交，等待审核")
    return JSONObject().put("applyStatus", "3").put("applyResult", "资料已提交，等待审核")
}

/** 实名与结算卡信息：身份证照片齐全、身份证号校验位正确、卡号与预留手机号格式正确 */
private fun checkPerson(req: JSONObject): JSONObject {
    if (req.optString("frontOfIdCard").isEmpty() || req.optString("backOfIdCard").isEmpty()) throw Fail(2104, "请上传身份证正反面照片")
    if (!idNoValid(req.optString("idNo"))) throw Fail(2105, "身份证号码有误")
    if (!req.optString("cardNo").matches(Regex("\\d{15,19}"))) throw Fail(2106, "银行卡号有误")
    if (!req.optString("mobile").matches(Regex("1\\d{10}"))) throw Fail(2107, "预留手机号有误")
    return req
}

private fun checkRealName(req: JSONObject): JSONObject {
    if (!idNoValid(req.optString("cerNo"))) throw Fail(2105, "身份证号码有误")
    if (!req.optString("mobile").matches(Regex("1\\d{10}"))) throw Fail(2107, "预留手机号有误")
    return req
}

/** 18 位身份证号的校验位（GB 11643） */
fun idNoValid(idNo: String): Boolean {
    if (!idNo.matches(Regex("\\d{17}[\\dXx]"))) return false
    val weights = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    val sum = (0 until 17).sumOf { (idNo[it] - '0') * weights[it] }
    return "10X98765432"[sum % 11] == idNo[17].uppercaseChar()
}

/** 登录代理商自己的认证记录 */
private fun mine(s: Session, table: String): JSONObject? =
    s.state.table(table).firstOrNull { it.optString("userId") == s.user!!.getJSONObject("user").optString("userId") }

/** 代理商认证：审核中或已通过时不能再提交；提交后为审核中（02） */
private fun submitOnce(s: Session, table: String, req: JSONObject, statusKey: String): String {
    val old = mine(s, table)
    if (old?.optString(statusKey) == "02" || old?.optString(statusKey) == "00") throw Fail(2201, "认证审核中或已通过，请勿重复提交")
    s.state.table(table).remove(old)
    s.state.table(table).add(JSONObject(req.toString()).put("userId", s.user!!.getJSONObject("user").optString("userId")).put(statusKey, "02"))
    return "认证资料已提交，等待审核"
}

/** 图片存入 files 表，返回 {url, path}（url + path 为图片地址） */
fun storeFile(s: Session, base64: String, fileName: String): JSONObject {
    if (base64.isEmpty()) throw Fail(3003, "图片不能为空")
    val sha = sha256(base64)
    val path = "wfm/${sha.take(16)}/$fileName"
    s.state.table("files").add(JSONObject().put("sha256", sha).put("path", path))
    return JSONObject().put("url", IMAGE_HOST).put("path", path)
}

const val IMAGE_HOST = "https://img.example.com/"

fun sha256(base64: String): String = MessageDigest.getInstance("SHA-256")
    .digest(Base64.getMimeDecoder().decode(base64)).joinToString("") { "%02x".format(it) }

/**
 * 证照识别：识别服务不可得，只认 ocrImages 表中登记过的图片（按图片 SHA-256 与种类、面），
 * 其余一律识别失败。识别成功时图片也存下，地址放在 urlKey。
 */
fun recognize(s: Session, kind: String, side: String, base64: String, urlKey: String): JSONObject {
    val sha = if (base64.isEmpty()) "" else sha256(base64)
    val known = s.state.table("ocrImages").firstOrNull {
        it.optString("sha256") == sha && it.optString("kind") == kind && it.optString("side", side) == side
    } ?: throw Fail(3001, "识别失败，请上传清晰完整的照片")
    val url = storeFile(s, base64, "$kind.jpg")
    return JSONObject(known.getJSONObject("result").toString()).put(urlKey, url.getString("url") + url.getString("path"))
}

/** 按卡号前缀（卡 BIN）查所属银行 */
private fun cardInfo(cardNo: String, s: Session): JSONObject {
    val bin = s.state.table("cardBins").filter { cardNo.startsWith(it.optString("bin")) }.maxByOrNull { it.optString("bin").length }
        ?: throw Fail(3002, "未识别到卡号所属银行")
    return JSONObject(bin.toString()).put("cardNo", cardNo)
}
