/*
 * Bundles bank, business licence, card and contact strings with a list of ImageInfo into one
 * immutable value.
 */
package com.xs.wfm.bean

/**
 * No parameter has a default, so each must be passed, though null is allowed.
 */
data class CompanyAuthRequest(
  val accountName: String?,
  val bankBranch: String?,
  val bankName: String?,
  val bankNo: String?,
  val bankCode: String?,
  val busLicName: String?,
  val busLicNum: String?,
  val busLicValidation: String?,
  val busLicValidationStart: String?,
  val cardNo: String?,
  val parentBankNo: String?,
  val reservedMobile: String?,
  val userRealName: String?,
  val imgInfos:List<ImageInfo>?
)
