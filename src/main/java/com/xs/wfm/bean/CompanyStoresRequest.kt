/*
 * Holds shop details and picture URLs as mutable nullable strings.
 */
package com.xs.wfm.bean

/**
 * Every field defaults to null, so an instance can start empty and be filled in later.
 */
data class CompanyStoresRequest(
  var shopProperty:String? = null,
  var shopId:String? = null,
  var shopName:String? = null,
  var mccCode:String? = null,
  var businessPremisesPicUrl1:String? = null,
  var businessPremisesPicUrl2:String? = null,
  var cashierDeskPicUrl:String? = null,
  var shopHeaderPicUrl:String? = null,
  var handheldIDCardPicUrl:String? = null,
)
