package com.xs.wfm.bean

/**
 * PC端首页-入网交易数量返回：统计期内逐日的入网数与交易笔数
 */
data class QeryTransNumResponseBean(
    val list: List<TransNumItem>?
)

data class TransNumItem(
    val date: String?,//日期 yyyy-MM-dd
    val inputNum: String?,//入网（新增用户）数
    val tradeNum: String?//交易笔数
)
