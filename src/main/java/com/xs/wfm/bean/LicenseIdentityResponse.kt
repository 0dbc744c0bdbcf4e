/*
 * Holds business license and company details, each field a nullable string.
 */
package com.xs.wfm.bean

data class LicenseIdentityResponse(
    val companyStatus: String?,
    val busLicName: String?,
    val busLicNum: String?,
    val busLicPicUrl: String?,
    val busLicValidation: String?,
    val busLicValidationStart: String?,
    val fileType: String?,
    val mccCode: String?,
    val operationAddrInfo: String?,
    val shopPer: String?
)
