package com.xs.wfm.ui.agent.company

/**
 * 对公账户校验（commonCardCheck）的回调持有者：AddBankPubCardSuccessHandler / ErrorHandler 通过它回到结算账户页面。
 */
class AddBankPubCardCallback(val activity: AgentCompanyAuthSettlementActivity)
