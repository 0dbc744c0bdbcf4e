/*
 * Holds one set of nullable text values, plus one nullable Record, in a single mutable data class
 * with no behaviour of its own.
 */
package com.xs.wfm.bean

/**
 * Every property defaults to null, so an instance can be built with no arguments and filled in one
 * property at a time. Because all of them are constructor properties, the generated equals,
 * hashCode, toString and copy cover each one. Changing any var after an instance is used as a hash
 * key changes its hash code.
 */
data class CompanyLicenseRequest(
    var busLicName: String? = null,
    var busLicNum: String? = null,
    var busLicPicUrl: String? = null,
    var mccCode: String? = null,
    var latitude: String? = null,
    var longitude: String? = null,
    var payerAddress: String? = null,
    var payerDistrict: String? = null,
    var payerCity: String? = null,
    var payerProvince: String? = null,
    var shopName: String? = null,
    var shopProperty: String? = null,
    var shopId: String? = null,
    var busLicValidationStart: String? = null,
    var busLicValidation: String? = null,
    var settleAccountType: String? = null,
    var shopPer: String? = null,
    var certNo: String? = null,
    var nonPerFrontOfIdCard: String? = null,
    var nonPerBackOfIdCard: String? = null,
    var certNoValidationStart: String? = null,
    var certNoValidation: String? = null,
    var certNoAddress: String? = null,
    var authorizationTmpUrl: String? = null,
    var authorizationUrl: String? = null,
    var handheldAuthorizationUrl: String? = null,
    var licAuthStatus: String? = null,
    var beneficiaryIdCardPath: String? = null,
    var beneficiaryIdCardReversePath: String? = null,
    var beneficiaryName: String? = null,
    var beneficiaryIdCard: String? = null,
    var beneficiaryIdCardStartTime: String? = null,
    var beneficiaryIdCardEndTime: String? = null,
    var beneficiaryIdCardAddress: String? = null,
    var beneficiaryPhone: String? = null,
    var record: Record? = null,
    var equityRatio: String? = null,
    var operationAddrInfo: String? = null,
    var operationAddrProvince: String? = null,
    var operationAddrCity: String? = null,
    var operationAddrRegion: String? = null
)
