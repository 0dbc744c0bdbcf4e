package com.xs.wfm.bean

import java.io.Serializable

/**
 * 商户进件信息：小微、个体、企业共用，既是提交请求，也是获取进件信息的返回和本地草稿
 */
data class SmallVRequest(
    var shopId: String? = null,//商户号
    var shopProperty: String? = null,//商户性质
    var shopName: String? = null,//店铺名称
    var mccCode: String? = null,//经营类目编码
    var mccName: String? = null,//经营类目名称
    var isauth: String? = null,//实名状态 1、2、3时姓名和证件号不可修改

    // 定位
    var payerProvince: String? = null,
    var payerCity: String? = null,
    var payerDistrict: String? = null,
    var payerAddress: String? = null,
    var latitude: String? = null,
    var longitude: String? = null,

    // 身份证
    var name: String? = null,//姓名
    var idNo: String? = null,//证件号
    var frontOfIdCard: String? = null,//身份证人像面
    var backOfIdCard: String? = null,//身份证国徽面
    var certStartTime: String? = null,//证件生效时间
    var certEndTime: String? = null,//证件失效时间
    var province: String? = null,//证件地区省编码
    var provinceName: String? = null,
    var city: String? = null,//证件地区市编码
    var cityName: String? = null,
    var district: String? = null,//证件地区区县编码
    var districtName: String? = null,
    var certAddress: String? = null,//证件地址

    // 结算卡
    var cardType: String? = null,
    var cardNo: String? = null,
    var cardUrl: String? = null,//银行卡照片
    var bankName: String? = null,
    var bankCode: String? = null,
    var bankNo: String? = null,
    var parentBankNo: String? = null,
    var mobile: String? = null,//预留手机号
    var bankBranchName: String? = null,
    var bankBranchNo: String? = null,
    var bankProvinceCode: String? = null,
    var bankProvince: String? = null,
    var bankCityCode: String? = null,
    var bankCity: String? = null,
    var bankCountyCode: String? = null,
    var bankCounty: String? = null,

    var record: Record? = null,//经营地址

    // 营业执照（企业、个体）
    var authorizationTmpUrl: String? = null,//授权书模板
    var operationAddrInfo: String? = null,//经营地址详情
    var busLicPicUrl: String? = null,
    var busLicName: String? = null,
    var busLicNum: String? = null,
    var busLicValidationStart: String? = null,
    var busLicValidation: String? = null,
    var settleAccountType: String? = null,//结算账户类型 1对私法人 2对私非法人 3对公账户
    var shopPer: String? = null,//法人（对私非法人时为结算人）姓名
    var certNo: String? = null,
    var certNoAddress: String? = null,
    var nonPerFrontOfIdCard: String? = null,
    var nonPerBackOfIdCard: String? = null,
    var certNoValidationStart: String? = null,
    var certNoValidation: String? = null,
    var authorizationUrl: String? = null,//授权书
    var handheldAuthorizationUrl: String? = null,//手持授权书

    // 受益人
    var equityRatio: String? = null,//持股比例
    var beneficiaryIdCardPath: String? = null,
    var beneficiaryIdCardReversePath: String? = null,
    var beneficiaryName: String? = null,
    var beneficiaryIdCard: String? = null,
    var beneficiaryIdCardStartTime: String? = null,
    var beneficiaryIdCardEndTime: String? = null,
    var beneficiaryIdCardAddress: String? = null,
    var beneficiaryPhone: String? = null
) : Serializable
