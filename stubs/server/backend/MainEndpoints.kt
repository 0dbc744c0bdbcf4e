/* The backend stand-in's endpoints for the main shell, home, activities, messages, performance, mine. */
package backend

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.LocalDate
import org.json.JSONArray
import org.json.JSONObject

val MAIN_ROUTES: Map<String, Handler> = mapOf(
    // 首页统计、业绩页的金额与商户数都取自同一组汇总
    "home/statistics" to { req, s -> figures(LocalDate.parse(req.getString("date")), s) },
    "home/performanceAmount" to { _, s -> figures(LocalDate.now(), s) },
    "home/merchantCount" to { _, s -> figures(LocalDate.now(), s) },
    "home/menuList" to { _, s -> JSONArray(s.state.table("menus").sortedBy { it.getInt("menuSort") }) },
    "home/noticeInfoList" to { _, s -> JSONArray(s.state.table("banners")) },
    // 推送绑定：设备（推送注册 id）绑给登录用户，一台设备只绑最近一次绑定的用户
    "app/jPushRegistrationIdBind" to { req, s ->
        s.state.table("pushBindings").run { removeAll { it.getString("token") == req.getString("token") }; add(JSONObject(req.toString()).put("userId", userId(s))) }
        "绑定成功"
    },
    "notice/page" to { req, s -> page(notices(s), req.getInt("page"), req.getInt("pageSize")).getJSONArray("rows") },
    "notice/unreadCount" to { _, s -> notices(s).count { it.getString("readType") == "0" } },
    "notice/newest" to { _, s -> JSONArray(notices(s).filter { it.getString("readType") == "0" }) },
    "notice/detail" to { req, s -> notice(req, s).put("readType", "1") },
    "notice/delete" to { req, s -> s.state.table("notices").remove(notice(req, s)); JSONObject() },
    "act/haveAct" to { _, s ->
        JSONObject().put("ownFlag", if (joinedAct(s) == null) "N" else "Y").put("showAcType", joinedAct(s)?.getString("acType"))
    },
    "act/openAct" to { _, s -> JSONObject(openAct(s)?.toString() ?: "{}").put("flag", if (openAct(s) == null) "N" else "Y") },
    "act/tradeApply" to { _, s ->
        if (joinedAct(s) != null) throw Fail(1201, "您已参加活动")
        (openAct(s) ?: throw Fail(1202, "暂无可参加的活动")).getJSONArray("joinedOrgs").put(orgId(s)); JSONObject()
    },
    "act/tradeData" to { _, s -> actProgress(s, "08", sum(trades(s, shops(s, 0), month()), "amount")) },
    "act/openNumData" to { _, s -> actProgress(s, "09", opened(shops(s, 0), month()).size.toString()) },
    "act/upgradeAcInfo" to { _, s -> ofOrg(s, "starActivities") ?: JSONObject().put("upgradeAcFlag", "0") },
    "act/rotationChart" to { _, s -> JSONArray(s.state.table("rotationCharts")) },
    "act/agentActivity" to { _, s ->
        JSONArray(s.state.table("agentActivities").map {
            JSONObject(it.toString()).put("isJoin", if (orgId(s) in it.getJSONArray("joinedOrgs").strings()) "Y" else "N").put("isNormalItem", 1)
        })
    },
    "act/selectAllActivityReward" to { req, s ->
        val year = req.getInt("actDate")
        val rows = s.state.table("activityRewards").filter { it.getString("orgId") == orgId(s) && it.getString("actDate").startsWith("$year-") }
        JSONObject().put("profitAmountMonth", BigDecimal(sum(rows, "profitAmount")).toDouble()).put("year", year)
    },
    "act/sourceMaterial" to { req, s ->
        val type = req.getJSONObject("data").getString("type")
        materials(s, req) { it.getString("type") == type }
    },
    "act/hisSourceMaterial" to { req, s -> materials(s, req) { true } },
    "agent/basicInfo" to { _, s -> putStatuses(JSONObject(org(s).toString()), s).put("userName", s.user!!.getJSONObject("user").getString("userName")) },
    "agent/updateBasicInfo" to { req, s ->
        for (key in listOf("busContact", "busPhone", "email")) org(s).put(key, req.opt(key))
        "修改成功"
    },
    "agent/info" to { _, s ->
        JSONObject().put("orgName", org(s).getString("orgName")).put("orgLevel", org(s).getString("orgLevel"))
            .put("subAgentCount", s.state.table("agents").count { it.optString("parentOrgId") == orgId(s) }.toString())
    },
    "achievement/directMerchant" to { req, s -> performance(trades(s, shops(s, 1), req.getString("month"))) },
    "achievement/group" to { req, s -> performance(trades(s, shops(s, 2), req.getString("month"))) },
    "achievement/rewardMerchant" to { req, s -> performance(trades(s, shops(s, 2), req.getString("month"))) },
    "achievement/detailList" to { req, s -> performanceDetail(s, req.getString("type"), req.getString("month")) },
    "achievement/total" to { req, s ->
        val shops = shops(s, req.getInt("type"))
        val days = (0 until req.getInt("days")).map { LocalDate.now().minusDays(it.toLong()).toString() }
        val all = days.flatMap { trades(s, shops, it) }
        JSONObject().put("totalTradeAmt", sum(all, "amount")).put("totalTradeCount", all.size.toString())
            .put("list", JSONArray(days.map { day ->
                trades(s, shops, day).let { JSONObject().put("tradeDate", day).put("tradeAmt", sum(it, "amount")).put("tradeCount", it.size.toString()) }
            }))
    },
    "achievement/totalDetail" to { req, s ->
        val day = req.getString("tradeDate")
        val all = trades(s, shops(s, 0), day)
        JSONObject().put("tradeDate", day).put("totalTradeAmt", sum(all, "amount")).put("totalTradeCount", all.size.toString())
            .put("list", JSONArray(byShop(s, all).map { (shop, rows) ->
                JSONObject().put("shopName", shop.getString("shopName")).put("tradeAmt", sum(rows, "amount")).put("tradeCount", rows.size.toString())
            }))
    },
    "pc/dayOrMonthTotal" to { req, s ->
        val date = req.getString("date")
        val all = trades(s, shops(s, 0), date)
        JSONObject().put("tradeAmount", sum(all, "amount")).put("tradeCount", all.size.toString())
            .put("newUserCount", opened(shops(s, 0), date).size.toString())
            .put("bindCount", binds(s).count { it.getString("bindTime").startsWith(date) }.toString())
    },
    "pc/payeeBill" to { req, s ->
        val rows = byShop(s, trades(s, shops(s, 0), req.getString("date"))).map { (shop, rows) ->
            JSONObject().put("shopName", shop.getString("shopName")).put("shopNo", shop.getString("shopNo"))
                .put("tradeAmount", sum(rows, "amount")).put("tradeCount", rows.size.toString())
        }
        page(rows, req.getInt("page"), req.getInt("rows"))
    },
    "pc/transNum" to { req, s ->
        val shops = shops(s, 0)
        val dates = (trades(s, shops, req.getString("date")).map { it.getString("tradeTime") } +
            opened(shops, req.getString("date")).map { it.getString("createTime") }).map { it.take(10) }.toSortedSet().reversed()
        JSONObject().put("list", JSONArray(dates.map {
            JSONObject().put("date", it).put("tradeNum", trades(s, shops, it).size.toString()).put("inputNum", opened(shops, it).size.toString())
        }))
    },
    "pc/deviceBind" to { req, s ->
        val rows = binds(s).filter { it.getString("bindTime").take(10) in req.getString("startDate")..req.getString("endDate") }
        page(rows.sortedByDescending { it.getString("bindTime") }, req.getInt("page"), req.getInt("rows"))
    },
    "pc/billDetail" to { req, s ->
        val all = trades(s, shops(s, 0), req.getString("date"))
        JSONObject().apply {
            for ((field, channel) in CHANNELS) put(field, sum(all.filter { it.getString("channel") == channel }, "amount"))
        }
    },
)

/** 渠道明细字段 → 交易记录的渠道 */
private val CHANNELS = mapOf("wfbTotalAmount" to "wfb", "wxTotalAmount" to "wx", "alpTotalAmount" to "alp",
    "ysfTotalAmount" to "ysf", "bYsfRateAmount" to "bYsf")

private fun orgId(s: Session) = s.user!!.getString("orgId")

private fun userId(s: Session) = s.user!!.getJSONObject("user").getString("userId")

private fun month() = LocalDate.now().toString().take(7)

/** 登录用户所在机构 */
private fun org(s: Session) = ofOrg(s, "agents") ?: throw Fail(1301, "机构不存在")

/** 表中属于登录机构的记录 */
private fun ofOrg(s: Session, table: String) = s.state.table(table).firstOrNull { it.getString("orgId") == orgId(s) }

/** 机构的全部下级机构 id（不含自身） */
private fun subOrgs(s: Session, orgId: String): List<String> =
    s.state.table("agents").filter { it.optString("parentOrgId") == orgId }.map { it.getString("orgId") }.let { it + it.flatMap { id -> subOrgs(s, id) } }

/** 商户：type 1 直营（本机构），2 团队（下级机构），0 全部，-1 登录业务员发展的 */
private fun shops(s: Session, type: Int): List<JSONObject> {
    val team = subOrgs(s, orgId(s))
    return s.state.table("tradeMerchants").filter {
        when (type) {
            -1 -> it.optString("salesmanId") == userId(s)
            1 -> it.getString("orgId") == orgId(s)
            2 -> it.getString("orgId") in team
            else -> it.getString("orgId") == orgId(s) || it.getString("orgId") in team
        }
    }
}

/** 这些商户在某日期前缀（yyyy-MM-dd、yyyy-MM，空串为全部）的交易 */
private fun trades(s: Session, shops: List<JSONObject>, date: String): List<JSONObject> {
    val nos = shops.map { it.getString("shopNo") }.toSet()
    return s.state.table("trades").filter { it.getString("shopNo") in nos && it.getString("tradeTime").startsWith(date) }
}

/** 在某日期前缀内入网的商户 */
private fun opened(shops: List<JSONObject>, date: String) = shops.filter { it.getString("createTime").startsWith(date) }

private fun byShop(s: Session, trades: List<JSONObject>) =
    trades.groupBy { it.getString("shopNo") }.map { (no, rows) -> s.state.table("tradeMerchants").first { it.getString("shopNo") == no } to rows }

/** 登录机构（及下级）商户绑定的设备 */
private fun binds(s: Session): List<JSONObject> {
    val nos = shops(s, 0).map { it.getString("shopNo") }.toSet()
    return s.state.table("deviceBinds").filter { it.getString("shopNo") in nos }
}

/** 首页与业绩的统计：某日、前一日、当月与累计的交易额、收益和新增商户，服务商按本机构及下级，业务员按本人发展的商户 */
private fun figures(day: LocalDate, s: Session): JSONObject {
    val today = day.toString()
    val yest = day.minusDays(1).toString()
    val month = today.take(7)
    val all = shops(s, 0)
    val mine = shops(s, -1)
    return JSONObject()
        .put("orgName", org(s).getString("orgName"))
        .put("todayTotalTradeAmt", sum(trades(s, all, today), "amount"))
        .put("yestTotalTradeAmt", sum(trades(s, all, yest), "amount"))
        .put("monthTotalTradeAmt", sum(trades(s, all, month), "amount"))
        .put("yesTerDayEarnings", sum(trades(s, all, yest), "profit"))
        .put("monthEarnings", sum(trades(s, all, month), "profit"))
        .put("merchantCount", opened(all, today).size.toString())
        .put("monthMerchantCount", opened(all, month).size.toString())
        .put("agentCount", s.state.table("agents").count { it.getString("orgId") in subOrgs(s, orgId(s)) && it.getString("createTime").startsWith(today) }.toString())
        .put("ownCount", shops(s, 1).size.toString())
        .put("teamCount", shops(s, 2).size.toString())
        .put("total", all.size.toString())
        .put("salesmanTodayTotalTradeAmt", sum(trades(s, mine, today), "amount"))
        .put("salesmanYestTotalTradeAmt", sum(trades(s, mine, yest), "amount"))
        .put("salesmanMonthTotalTradeAmt", sum(trades(s, mine, month), "amount"))
        .put("salesmanAllTotalTradeAmt", sum(trades(s, mine, ""), "amount"))
        .put("salesmanTodayMerchantCount", opened(mine, today).size.toString())
        .put("salesmanYestMerchantCount", opened(mine, yest).size.toString())
        .put("salesmanMonthMerchantCount", opened(mine, month).size.toString())
        .put("salesmanAllMerchantCount", mine.size.toString())
}

private fun performance(trades: List<JSONObject>) = JSONObject().put("totalTradeAmount", sum(trades, "amount"))
    .put("totalTradeCount", trades.size.toString()).put("totalProfitAmount", sum(trades, "profit"))

/** 绩效明细：type 1 按直营商户，2 按下级机构，3 按直属下级服务商（含其下级） */
private fun performanceDetail(s: Session, type: String, month: String): JSONArray {
    val agents = s.state.table("agents")
    val groups = when (type) {
        "1" -> shops(s, 1).map { shop -> shop to listOf(shop) }
        "2" -> agents.filter { it.getString("orgId") in subOrgs(s, orgId(s)) }.map { org -> org to merchantsOf(s, listOf(org.getString("orgId"))) }
        else -> agents.filter { it.optString("parentOrgId") == orgId(s) }.map { org ->
            org to merchantsOf(s, subOrgs(s, org.getString("orgId")) + org.getString("orgId"))
        }
    }
    return JSONArray(groups.map { (who, shops) ->
        val rows = trades(s, shops, month)
        JSONObject().put("shopName", who.opt("shopName")).put("shopNo", who.opt("shopNo"))
            .put("orgName", who.opt("orgName")).put("orgNo", who.opt("orgNo"))
            .put("totalTradeAmout", sum(rows, "amount")).put("totalTradeCount", rows.size.toString()).put("totalProfitAmount", sum(rows, "profit"))
    })
}

private fun merchantsOf(s: Session, orgIds: List<String>) = s.state.table("tradeMerchants").filter { it.getString("orgId") in orgIds }

private fun notices(s: Session) = s.state.table("notices").sortedByDescending { it.getString("startTime") }

private fun notice(req: JSONObject, s: Session) =
    s.state.table("notices").firstOrNull { it.getString("id") == req.optString("noticeId") } ?: throw Fail(1101, "消息不存在或已删除")

/** 登录机构已参加的营销活动 */
private fun joinedAct(s: Session) = s.state.table("marketingActs").firstOrNull { orgId(s) in it.getJSONArray("joinedOrgs").strings() }

/** 可报名的交易活动（机构未参加任何活动时） */
private fun openAct(s: Session) = if (joinedAct(s) != null) null else s.state.table("marketingActs").firstOrNull { it.getString("acType") == "08" }

/**
 * 已参加活动的本月进度：value 为本月交易额（08）或开户数（09），按规则的下限定当前等级与下一级门槛；
 * 奖励为交易额乘当前等级的分润比例，或开户数乘当前等级的单户奖励
 */
private fun actProgress(s: Session, acType: String, value: String): JSONObject {
    val act = joinedAct(s)?.takeIf { it.getString("acType") == acType } ?: throw Fail(1203, "未参加该活动")
    val trade = acType == "08"
    val min = if (trade) "minTradingVolume" else "minMerNum"
    val rules = act.getJSONArray("actRuleList").objects()
    val current = rules.lastOrNull { BigDecimal(value) >= BigDecimal(it.getString(min)) }
    val next = rules.firstOrNull { BigDecimal(value) < BigDecimal(it.getString(min)) } ?: rules.last()
    val reward = when {
        current == null -> BigDecimal.ZERO
        trade -> BigDecimal(value) * BigDecimal(current.getString("rewardProfitSharing").removeSuffix("%")) / BigDecimal(100)
        else -> BigDecimal(value) * BigDecimal(current.getString("rewardAmt"))
    }
    return JSONObject().put("currLevel", current?.getString("level") ?: "LV.0")
        .put(if (trade) "currSumTradeAmt" else "currOpenNum", value)
        .put(if (trade) "nextLevelAmt" else "nextLevelOpenNum", next.getString(min))
        .put("profitAmt", reward.setScale(2, RoundingMode.HALF_UP).toPlainString())
        .put("actRuleList", act.getJSONArray("actRuleList")).put("remark", act.opt("remark"))
}

/** 素材：按创建时间倒序分页，回复 {"rows":[...]} */
private fun materials(s: Session, req: JSONObject, keep: (JSONObject) -> Boolean): JSONObject {
    val p = req.getJSONObject("page")
    val rows = s.state.table("materials").filter(keep).sortedByDescending { it.getString("createTime").toLong() }
    return JSONObject().put("rows", page(rows, p.getInt("page"), p.getInt("pageSize")).getJSONArray("rows"))
}

private fun JSONArray.strings(): List<String> = List(length()) { getString(it) }
