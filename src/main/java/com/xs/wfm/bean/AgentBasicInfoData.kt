package com.xs.wfm.bean

/**
 * All fields are nullable Strings; status codes such as checkStatus and orgType arrive as text and
 * may be missing.
 */
data class AgentBasicInfoData(
    val accountType: String?,//console 公司id
    val phone: String?,//联系方式
    val email: String?,//邮箱
    val busLicName: String?,
    val busContact: String?,
    val busPhone: String?,
    val userName: String?,
    val checkStatus: String?,//认证状态 0提交审核 1认证失败 3待审核 4审核成功
    val auditStatus: String?,
    val orgName: String?,
    val orgNo: String?,
    val orgType: String?,//组织类型 1渠道商 2代理商 3企业
    val companyStatus: String?,
    val recommendationCode: String?,
    val settleCard: String?,//结算卡
    val settleCardStatus: String?,//结算卡状态
    val starLvl: String?,


)
