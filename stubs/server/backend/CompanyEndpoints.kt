/* The backend stand-in's endpoints for company merchants. */
package backend

import java.math.BigDecimal
import org.json.JSONArray
import org.json.JSONObject

val COMPANY_ROUTES: Map<String, Handler> = mapOf(
    "merchant/mccInfo" to { req, s -> mccInfo(req.optString("supportType"), s) },
    "merchant/companyLicenseSubmit" to { req, s -> licenseSubmit(req, s) },
    "merchant/companyStoresSubmit" to { req, s -> storesSubmit(req, s) },
    "merchant/rateInfo" to { req, s -> JSONObject(rates(req, s).toString()) },
    "merchant/updateRateInfo" to { req, s -> updateRates(req, s) },
    "merchant/updateRateInfoHK" to { req, s -> updateRates(req, s) },
    "merchant/settleCardInfo" to { req, s -> settleCard(req, s) },
    "bank/addPubCard" to { req, s -> addPubCard(req, s) },
    "bank/pubCardCheck" to { req, s -> pubCardCheck(req, s) },
    "ocr/busLicense" to { req, s -> recognize(s, "busLicense", "4", req.optString("cardImg"), "busLicPicUrl") },
    "file/uploadBase64" to { req, s -> storeFile(s, req.optString("base64"), req.optString("fileName")) },
)

/** 经营类目：支持该商户性质（E 企业、P 个人）的三级类目 */
private fun mccInfo(supportType: String, s: Session) = JSONObject().put("mccInfos",
    JSONArray(s.state.table("mccInfos").filter { supportType in it.optString("supportType").split(",") }))

/**
 * 营业执照信息：执照号、名称、经营者须与工商登记（licenseRegistry）一致，不一致时报 1057，
 * 商户确认后带 licAuthStatus "1" 重新提交即存下。存下后进件状态为审核中（spotCheckStatus 5）。
 */
private fun licenseSubmit(req: JSONObject, s: Session): JSONObject {
    val record = shop(req, s)
    if (listOf("busLicName", "busLicNum", "busLicPicUrl", "mccCode", "settleAccountType", "shopPer").any { req.optString(it).isEmpty() }) {
        throw Fail(2301, "请完善营业执照信息")
    }
    val registered = s.state.table("licenseRegistry").firstOrNull { it.optString("busLicNum") == req.optString("busLicNum") }
    val same = registered != null && registered.optString("busLicName") == req.optString("busLicName") &&
        registered.optString("shopPer") == req.optString("shopPer")
    if (!same && req.optString("licAuthStatus") != "1") throw Fail(1057, "营业执照信息与工商登记信息不一致，确认无误可继续提交")
    merge(record, req).put("spotCheckStatus", "5").remove("spotCheckRemark")
    return JSONObject().put("applyStatus", "1").put("applyResult", "营业执照信息已提交")
}

private fun storesSubmit(req: JSONObject, s: Session): JSONObject {
    if (listOf("shopHeaderPicUrl", "cashierDeskPicUrl", "businessPremisesPicUrl1").any { req.optString(it).isEmpty() }) {
        throw Fail(2302, "请上传门头照、收银台和经营场所照片")
    }
    merge(shop(req, s), req)
    return JSONObject()
}

private fun rates(req: JSONObject, s: Session): JSONObject {
    shop(req, s)
    return s.state.table("shopRates").firstOrNull { it.optString("shopId") == req.optString("shopId") }
        ?: throw Fail(2303, "未查询到商户费率信息")
}

/** 修改费率：每项费率须在开通时的费率（initList）与上限（costRateTop）之间 */
private fun updateRates(req: JSONObject, s: Session): JSONObject {
    val record = rates(req, s)
    if (record.optString("rateRights") == "0" && record.optString("activityRights") == "0") throw Fail(2304, "该商户无费率修改权限")
    val floors = record.getJSONArray("initList").objects().associate { it.optString("tradeName") to it.optString("costRate") }
    val rows = req.optJSONArray("list")?.objects().orEmpty()
    for (row in rows + rows.flatMap { it.optJSONArray("lists")?.objects().orEmpty() }) {
        val rate = row.optString("costRate")
        if (rate == "暂未开通") continue
        val value = rate.toBigDecimalOrNull()
        val top = row.optString("costRateTop").toBigDecimalOrNull()
        val floor = floors[row.optString("tradeName")]?.toBigDecimalOrNull() ?: BigDecimal.ZERO
        if (value == null || value < floor || (top != null && value > top)) {
            throw Fail(2305, "${row.optString("tradeName")}费率须在${floor}%至${top ?: "上限"}%之间")
        }
    }
    record.put("list", JSONArray(rows)).put("actFlag", req.optString("actFlag")).put("expiryDate", req.optString("expiryDate"))
    return JSONObject()
}

/** 结算账户：对私（1、2）取实名进件的结算卡，对公（3）取对公账户（没有时各项为空） */
private fun settleCard(req: JSONObject, s: Session): JSONObject {
    val record = accountShop(req, s)
    if (req.optString("settleAccountType") == "3") return s.state.table("pubCards").firstOrNull(pubCard(req)) ?: JSONObject()
    if (record.optString("cardNo").isEmpty()) return JSONObject()
    return JSONObject().put("accountName", record.optString("name")).put("bankAccountType", "BU").put("cardCheckStatus", "2")
        .apply { listOf("cardNo", "bankName", "bankBranchName", "bankBranchNo", "bankNo", "parentBankNo", "bankCode", "cardUrl", "cardType").forEach { put(it, record.opt(it)) } }
}

/** 结算账户所属的店铺：进件中的店铺，或本机构已入网的商户（同一个 shopId） */
private fun accountShop(req: JSONObject, s: Session): JSONObject = s.state.table("merchants").firstOrNull(ofShop(req, s)) ?: shop(req, s)

private fun pubCard(req: JSONObject): (JSONObject) -> Boolean = { it.optString("shopId") == req.optString("shopId") }

/**
 * 对公账户：户名须与营业执照名称一致，农行须填省市编码；校验中或已通过时不能再提交。
 * 存下后为校验中（cardCheckStatus 1）。
 */
private fun addPubCard(req: JSONObject, s: Session): JSONObject {
    val record = accountShop(req, s)
    if (listOf("accountName", "cardNo", "bankName", "bankBranchName", "cardUrl").any { req.optString(it).isEmpty() }) {
        throw Fail(2306, "请完善对公账户信息")
    }
    if (req.optString("accountName") != record.optString("busLicName")) throw Fail(2307, "对公账户名称须与营业执照名称一致")
    if ("中国农业银行" in req.optString("bankName") && req.optString("abcCode").isEmpty()) throw Fail(2308, "请填写农行的省市编码")
    val cards = s.state.table("pubCards")
    val old = cards.firstOrNull(pubCard(req))
    if (old?.optString("cardCheckStatus") == "1" || old?.optString("cardCheckStatus") == "2") throw Fail(2309, "对公账户校验中或已通过")
    cards.remove(old)
    cards.add(JSONObject(req.toString()).put("cardCheckStatus", "1"))
    return JSONObject()
}

/** 对公账户打款验证：校验中的对公账户验证通过（cardCheckStatus 2） */
private fun pubCardCheck(req: JSONObject, s: Session): JSONObject {
    accountShop(req, s)
    val card = s.state.table("pubCards").firstOrNull { pubCard(req)(it) && it.optString("cardCheckStatus") == "1" }
        ?: throw Fail(2310, "没有待校验的对公账户")
    card.put("cardCheckStatus", "2")
    return JSONObject()
}
