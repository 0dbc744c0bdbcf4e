/* The backend stand-in's endpoints for bills, merchants, salesmen, withdrawal, bank cards, terminals. */
package backend

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

val BUSINESS_ROUTES: Map<String, Handler> = mapOf(
    "bill/acctTypes" to { _, s -> JSONArray(s.state.table("acctTypes")) },
    "bill/list" to { req, s -> bills(req, s) },
    "account/balance" to { _, s -> balance(s) },
    "withdraw/pre" to { req, s -> preWithdraw(req, s) },
    "withdraw/apply" to { req, s -> applyWithdraw(req, s) },
    "bank/cardList" to { _, s -> card(s) },
    "bank/bindCard" to { req, s -> bindCard(req, s) },
    "bank/infoTmpAll" to { req, s -> banks(req, s, false) },
    "bank/branchAll" to { req, s -> banks(req, s, true) },
    "bank/agentBankInfo" to { _, s -> agentBankInfo(s) },
    "bank/checkCorporateCard" to { req, s -> checkCorporateCard(req, s) },
    "salesman/collect" to { _, s -> salesmanCollect(s) },
    "salesman/list" to { req, s -> salesmen(req, s, "1") },
    "salesman/unbindList" to { req, s -> salesmen(req, s, "0") },
    "salesman/add" to { req, s -> addSalesman(req, s) },
    "salesman/unbind" to { req, s -> unbindSalesman(req, s) },
    "terminal/bindList" to { req, s -> terminals(req, s) },
    "terminal/bind" to { req, s -> bindTerminal(req, s) },
    "terminal/unbind" to { req, s -> unbindTerminal(req, s) },
    "terminal/bindBrushCard" to { req, s -> openBrushCard(req, s) },
    "merchant/detail" to { req, s -> JSONObject(merchantOf(req, s).toString()) },
    "merchant/verifyDetail" to { req, s -> JSONObject(merchantOf(req, s).toString()) },
    "merchant/cardCommonList" to { req, s -> merchantOf(req, s).getString("shopId").let { id -> JSONArray(s.state.table("pubCards").filter { it.optString("shopId") == id }) } },
    "agent/starRateDetail" to { _, s -> mine("starRates", s).firstOrNull() },
)

private fun orgId(s: Session) = s.user!!.getString("orgId")

private fun userId(s: Session) = s.user!!.getJSONObject("user").getString("userId")

/** 本机构的记录（按 orgId） */
private fun mine(table: String, s: Session) = s.state.table(table).filter { it.optString("orgId") == orgId(s) }

private fun now(pattern: String = "yyyy-MM-dd HH:mm:ss"): String = SimpleDateFormat(pattern, Locale.CHINA).format(Date())

private fun nonEmpty(req: JSONObject, key: String, tip: String): String =
    req.optString(key).trim().takeIf { it.isNotEmpty() } ?: throw Fail(1030, tip)

// ---------------- 账单、余额、提现 ----------------

/** 账单：按时间倒序分页，本页流水按月分组；月收支合计按该月（同筛选条件下）全部流水求和 */
private fun bills(req: JSONObject, s: Session): JSONArray {
    val month = req.optString("billMonth")
    val type = req.optString("tradeType")
    val types = s.state.table("acctTypes")
    val rows = mine("bills", s).filter {
        it.getString("tradeTime").startsWith(month) && (type.isEmpty() || it.getString("tradeType") == type)
    }.sortedByDescending { it.getString("tradeTime") }
    val pageRows = page(rows, req.optInt("page", 1), req.optInt("rows", 10)).getJSONArray("rows").objects()
    return JSONArray(pageRows.groupBy { it.getString("tradeTime").take(7) }.map { (billMonth, items) ->
        val all = rows.filter { it.getString("tradeTime").startsWith(billMonth) }
        JSONObject().put("billMonth", billMonth)
            .put("expenditure", sum(all.filter { it.getString("direction") == "1" }, "tradeAmount"))
            .put("income", sum(all.filter { it.getString("direction") != "1" }, "tradeAmount"))
            .put("agentBillList", JSONArray(items.map { item ->
                JSONObject().put("tradeTime", item.getString("tradeTime"))
                    .put("tradeAmount", (if (item.getString("direction") == "1") "-" else "+") + item.getString("tradeAmount"))
                    .put("direction", item.getString("direction"))
                    .put("tradeTypeName", types.firstOrNull { it.optString("type") == item.getString("tradeType") }?.optString("describe"))
            }))
    })
}

/** 机构的账户即其机构记录（agents，名称、类型、提现上下限与费率） */
private fun account(s: Session): JSONObject = mine("agents", s).firstOrNull() ?: throw Fail(1040, "账户不存在")

/** 余额：本机构账单的收入减支出（提现记为支出） */
private fun balanceOf(s: Session): BigDecimal {
    val rows = mine("bills", s)
    return BigDecimal(sum(rows.filter { it.getString("direction") != "1" }, "tradeAmount")) -
        BigDecimal(sum(rows.filter { it.getString("direction") == "1" }, "tradeAmount"))
}

private fun balance(s: Session): JSONObject {
    val balance = balanceOf(s).toPlainString()
    return JSONObject(account(s).toString()).put("balance", balance).put("availableBalance", balance)
}

/** 提现密码：用户记录的 withdrawPwd（设置、找回、修改见 StartEndpoints.kt） */
private fun withdrawPwd(s: Session): String? = s.user!!.optString("withdrawPwd").ifEmpty { null }

/** 提现预览：校验金额（上下限、余额）与到账卡，算单笔手续费与税费 */
private fun preWithdraw(req: JSONObject, s: Session): JSONObject {
    val amount = req.optString("withdrawAmount").toBigDecimalOrNull()?.takeIf { it.signum() > 0 && it.scale() <= 2 }
        ?: throw Fail(1031, "请输入正确的提现金额")
    val account = account(s)
    val card = card(s) ?: throw Fail(1032, "请先绑定银行卡")
    if (req.optString("cardId") != card.getString("cardId")) throw Fail(1032, "到账银行卡不存在")
    val kind = if (account.getString("orgType") == "01") "pri" else "pub"
    val min = BigDecimal(account.getString("${kind}WithDrawMin"))
    val max = BigDecimal(account.getString("${kind}WithDrawMax"))
    if (amount < min) throw Fail(1033, "单次提现最低${min.toPlainString()}元")
    if (amount > max) throw Fail(1033, "单次提现最高${max.toPlainString()}元")
    if (amount > balanceOf(s)) throw Fail(1034, "可提现余额不足")
    val singleFee = BigDecimal(account.getString("singleFee"))
    val taxFee = (amount * BigDecimal(account.getString("taxRate"))).setScale(2, RoundingMode.HALF_UP)
    val fee = singleFee + taxFee
    return JSONObject().put("withdrawAmount", amount.setScale(2).toPlainString()).put("cardId", card.getString("cardId"))
        .put("orgId", orgId(s)).put("fee", fee.toPlainString()).put("singleFee", singleFee.toPlainString())
        .put("taxFee", taxFee.toPlainString()).put("realWithdrawAmount", (amount - fee).toPlainString())
}

/** 申请提现：重新核算，核对提现密码，记一笔提现（账单支出），余额随之减少 */
private fun applyWithdraw(req: JSONObject, s: Session): String {
    val pre = preWithdraw(req, s)
    val password = withdrawPwd(s) ?: throw Fail(1036, "请先设置提现密码")
    if (req.optString("password") != password) throw Fail(1035, "提现密码错误")
    val time = now()
    s.state.table("withdrawals").add(JSONObject(pre.toString()).put("applyTime", time).put("status", "0"))
    s.state.table("bills").add(JSONObject().put("orgId", orgId(s)).put("tradeTime", time).put("tradeType", WITHDRAW_TYPE)
        .put("direction", "1").put("tradeAmount", pre.getString("withdrawAmount")))
    return "提现申请已提交"
}

/** 提现在账单中的交易类型 */
private const val WITHDRAW_TYPE = "03"

// ---------------- 银行卡、银行与支行、地区 ----------------

/** 本机构的结算卡，未绑卡时为 null */
private fun card(s: Session): JSONObject? = mine("bankCards", s).lastOrNull()

private fun bank(bankNo: String, s: Session): JSONObject =
    s.state.table("banks").firstOrNull { it.getString("bankNo") == bankNo } ?: throw Fail(1041, "开户银行不存在")

private fun branchOf(bank: JSONObject, branchNo: String, s: Session): JSONObject =
    s.state.table("branchBanks").firstOrNull {
        it.getString("bankBranchNo") == branchNo && it.getString("parentBankNo") == bank.getString("parentBankNo")
    } ?: throw Fail(1042, "开户支行不属于该银行")

private fun checkCardNo(cardNo: String) {
    if (!cardNo.matches(Regex("\\d{12,19}"))) throw Fail(1043, "请输入正确的银行卡号")
}

/** 绑定结算卡（换卡即替换原卡） */
private fun bindCard(req: JSONObject, s: Session): String {
    val cardNo = req.optString("cardNo")
    checkCardNo(cardNo)
    val bank = bank(req.optString("bankNo"), s)
    val branch = branchOf(bank, req.optString("bankBranchNo"), s)
    storeCard(s, cardNo, bank, branch)
    return "绑定成功"
}

private fun storeCard(s: Session, cardNo: String, bank: JSONObject, branch: JSONObject) {
    val cards = s.state.table("bankCards")
    cards.removeAll { it.optString("orgId") == orgId(s) }
    cards.add(JSONObject().put("orgId", orgId(s)).put("cardId", UUID.randomUUID().toString()).put("cardNo", cardNo)
        .put("bankName", bank.getString("bankName")).put("bankNo", bank.getString("bankNo"))
        .put("parentBankNo", bank.getString("parentBankNo")).put("savePath", bank.optString("savePath"))
        .put("bankBranchName", branch.getString("bankName")).put("bankBranchNo", branch.getString("bankBranchNo")))
}

/** 银行（branch 为 false）或某银行下的支行，按名称关键字筛选，分页 */
private fun banks(req: JSONObject, s: Session, branch: Boolean): JSONObject {
    val data = req.optJSONObject("data") ?: JSONObject()
    val pageData = req.optJSONObject("pageData") ?: JSONObject()
    val rows = s.state.table(if (branch) "branchBanks" else "banks").filter {
        it.getString("bankName").contains(data.optString("bankName")) &&
            (!branch || it.getString("parentBankNo") == data.optString("parentBankNo"))
    }
    return page(rows, pageData.optInt("page", 1), pageData.optInt("pageSize", 20))
}

// ---------------- 企业结算账户（对公账户打款验证） ----------------

/**
 * 机构信息中随提交而变的状态：settleCard 已绑结算卡为 "1"；settleCardStatus 为对公账户校验的结果（未提交为 "0"）；
 * 登录用户的企业认证 companyStatus 与实名认证 checkStatus（未提交为 "01"，提交后审核中 "02"，通过 "00"）
 */
fun putStatuses(info: JSONObject, s: Session): JSONObject = info.put("settleCard", if (card(s) == null) "0" else "1")
    .put("settleCardStatus", mine("agentBankInfos", s).lastOrNull()?.getString("cardCheckStatus") ?: "0")
    .put("companyStatus", authStatus("companyAuths", "companyStatus", s)).put("checkStatus", authStatus("realNameAuths", "authStatus", s))

private fun authStatus(table: String, key: String, s: Session): String =
    s.state.table(table).firstOrNull { it.optString("userId") == userId(s) }?.optString(key) ?: "01"

/**
 * 结算账户；校验中的账户在查询时得出打款结果：户名与机构名称一致即打款成功（并作为结算卡），否则失败
 */
private fun agentBankInfo(s: Session): JSONObject? {
    val info = mine("agentBankInfos", s).lastOrNull() ?: return null
    if (info.getString("cardCheckStatus") == "1") {
        if (info.getString("accountName") == account(s).getString("orgName")) {
            info.put("cardCheckStatus", "2")
            val bank = bank(info.getString("bankNo"), s)
            storeCard(s, info.getString("cardNo"), bank, branchOf(bank, info.getString("bankBranchNo"), s))
        } else {
            info.put("cardCheckStatus", "3").put("payStatusError", "打款失败：账户名称与企业名称不一致")
        }
    }
    return info
}

/** 提交对公账户打款验证：校验并保存，状态为校验中 */
private fun checkCorporateCard(req: JSONObject, s: Session): JSONObject {
    val accountName = nonEmpty(req, "accountName", "请输入账户名称")
    val cardNo = req.optString("cardNo")
    checkCardNo(cardNo)
    val bank = bank(req.optString("bankNo"), s)
    val branch = branchOf(bank, req.optString("bankBranchNo"), s)
    val infos = s.state.table("agentBankInfos")
    infos.removeAll { it.optString("orgId") == orgId(s) }
    infos.add(JSONObject().put("orgId", orgId(s)).put("accountName", accountName).put("cardNo", cardNo)
        .put("bankName", bank.getString("bankName")).put("bankNo", bank.getString("bankNo"))
        .put("parentBankNo", bank.getString("parentBankNo")).put("bankBranch", branch.getString("bankName"))
        .put("bankBranchNo", branch.getString("bankBranchNo")).put("amount", req.optString("amount"))
        .put("cardCheckStatus", "1"))
    return JSONObject().put("payStatus", "1")
}

// ---------------- 业务员 ----------------

private fun salesmanCollect(s: Session): JSONObject {
    val rows = mine("salesmen", s)
    val bound = rows.count { it.getString("status") == "1" }
    return JSONObject().put("totalNum", rows.size).put("bindNum", bound).put("unbindNum", rows.size - bound)
}

/** 已绑定（status "1"）或已解绑（"0"）的业务员，按绑定/解绑时间倒序分页 */
private fun salesmen(req: JSONObject, s: Session, status: String): JSONObject =
    page(mine("salesmen", s).filter { it.getString("status") == status }.sortedByDescending { it.getString("bindTime") },
        req.optInt("page", 1), req.optInt("rows", 20))

/** 新增业务员：姓名、手机号与发到该手机的验证码（类型 100014，用后作废） */
private fun addSalesman(req: JSONObject, s: Session): Any? {
    val name = nonEmpty(req, "name", "请输入业务员姓名")
    val phone = salesmanPhone(req.optString("phone"))
    if (!s.state.smsCodes.remove("$phone/$SALESMAN_CODE", req.optString("verCode"))) throw Fail(1012, "验证码错误或已失效")
    val rows = s.state.table("salesmen")
    val old = rows.firstOrNull { it.optString("orgId") == orgId(s) && it.getString("phone") == phone }
    if (old?.getString("status") == "1") throw Fail(1051, "该手机号已是本机构业务员")
    rows.remove(old)
    val userId = s.state.users.firstOrNull { it.getString("phone") == phone }?.getJSONObject("user")?.getString("userId")
    rows.add(JSONObject().put("orgId", orgId(s)).put("userId", userId ?: UUID.randomUUID().toString()).put("name", name)
        .put("phone", phone).put("bindTime", now()).put("status", "1"))
    return null
}

/** 业务员的手机号：1 开头的 11 位数字 */
fun salesmanPhone(phone: String): String = phone.takeIf { it.matches(Regex("1\\d{10}")) } ?: throw Fail(1050, "请输入正确的手机号")

/** 新增业务员的验证码类型 */
const val SALESMAN_CODE = "100014"

private fun unbindSalesman(req: JSONObject, s: Session): Any? {
    val man = mine("salesmen", s).firstOrNull { it.getString("userId") == req.optString("userId") && it.getString("status") == "1" }
        ?: throw Fail(1052, "业务员不存在或已解绑")
    man.put("status", "0").put("bindTime", now())
    return null
}

// ---------------- 商户、终端 ----------------

/** 本机构的商户 */
private fun merchantOf(req: JSONObject, s: Session): JSONObject =
    mine("merchants", s).firstOrNull { it.getString("shopId") == req.optString("shopId") } ?: throw Fail(1060, "商户不存在")

/** 商户绑定的设备，附设备信息与当日交易合计 */
private fun terminals(req: JSONObject, s: Session): JSONArray {
    val shopId = merchantOf(req, s).getString("shopId")
    val today = now("yyyy-MM-dd")
    return JSONArray(s.state.table("terminals").filter { it.getString("shopId") == shopId }.map { bound ->
        val devNo = bound.getString("devNo")
        val trades = s.state.table("terminalTrades").filter { it.getString("devNo") == devNo && it.getString("tradeTime").startsWith(today) }
        JSONObject(device(devNo, s).toString()).put("devBindTime", bound.getString("devBindTime")).put("devStatus", "1")
            .put("reportStatus", bound.opt("reportStatus")).put("dailyTotalAmount", sum(trades, "amount"))
            .put("dailyTotalTradeCnt", trades.size.toString())
    })
}

private fun device(devNo: String, s: Session): JSONObject =
    s.state.table("devices").firstOrNull { it.getString("devNo") == devNo } ?: throw Fail(1061, "设备不存在，请核对设备SN号")

/** 绑定设备：设备须在库且未绑定其他商户 */
private fun bindTerminal(req: JSONObject, s: Session): JSONObject {
    val shopId = merchantOf(req, s).getString("shopId")
    val devNo = nonEmpty(req, "devNo", "请输入设备SN号")
    val device = device(devNo, s)
    val terminals = s.state.table("terminals")
    if (terminals.any { it.getString("devNo") == devNo }) throw Fail(1062, "该设备已被绑定")
    terminals.add(JSONObject().put("shopId", shopId).put("devNo", devNo).put("devName", req.optString("devName"))
        .put("devBindTime", now()))
    return JSONObject().put("rspMsg", "${device.getString("deviceTypeName")}绑定成功")
}

private fun bound(req: JSONObject, s: Session): JSONObject {
    val shopId = merchantOf(req, s).getString("shopId")
    return s.state.table("terminals").firstOrNull { it.getString("shopId") == shopId && it.getString("devNo") == req.optString("devNo") }
        ?: throw Fail(1063, "该设备未绑定此商户")
}

private fun unbindTerminal(req: JSONObject, s: Session): Any? {
    s.state.table("terminals").remove(bound(req, s))
    return null
}

/** 开通刷卡（POS，termType "3"）：提交后待审核 */
private fun openBrushCard(req: JSONObject, s: Session): Any? {
    val bound = bound(req, s)
    if (device(bound.getString("devNo"), s).getString("termType") != "3") throw Fail(1064, "该设备不支持刷卡")
    bound.put("reportStatus", "02")
    return null
}
