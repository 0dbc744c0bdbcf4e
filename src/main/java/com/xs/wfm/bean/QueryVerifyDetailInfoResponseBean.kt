package com.xs.wfm.bean

/**
 * 查看进件详情
 */
data class QueryVerifyDetailInfoResponseBean(
	val shopName: String?,// 店铺名称
	val mccName: String?,// 所属行业
	val shopType: String?,// 经营类型编号
	val shopStatus: String?,// 店铺状态
	val isSupportEngagePic: String?,// 是否支持拍照入驻
	val isauth: String?,// 是否需要授权
	val applyStatus: String?,// 申请进件状态
	val applyResult: String?,// 申请进件结果
	val userId: String?,// 用户ID
	val idNo: String?,// 身份证号
	val certAddress: String?,// 证件地址
	val certStartTime: String?,// 证件起始日期
	val certEndTime: String?,// 证件截止日期
	val spotCheckStatus: String?,// 经营地址核验状态
	val busLicPicUrl: String?,// 营业执照照片地址
	val busLicName: String?,//营业执照名称
	val operationAddrInfo: String?,// 经营地址详情
	val busLicNum: String?,// 营业执照编号
	val realName: String?,// 实名
	val spotCheckRemark: String?,// 经营地址核验备注
	val busLicValidationStart: String?,// 营业执照有效期开始时间
	val busLicValidation: String?,// 营业执照有效期结束时间
	val picCheckStatus: String?,// 图片审核状态
	val shopHeaderPicUrl: String?,// 门头照照片
	val cashierDeskPicUrl: String?,// 收银台照片地址
	val checkRefuseMessage: String?,// 审核拒绝理由
	val businessPremisesPicUrl1: String?,// 经营场所照片地址1
	val businessPremisesPicUrl2: String?,// 经营场所照片地址2
	val handheldIDCardPicUrl: String?,// 手持证件照地址
	val operationAddrProvinceName: String?,// 经营地址省份名称
	val operationAddrCityName: String?,// 经营地址城市名称
	val operationAddrRegionName: String?,// 经营地址区县名称
	val settleAccountType: String?,// 结算账户类型
	var shopPer: String?,// 商铺法人姓名
	var certNo: String?,// 证件号码
	var nonPerFrontOfIdCard: String?,// 身份证正面照地址
	var nonPerBackOfIdCard: String?,// 身份证反面照地址
	val authorizationUrl: String?,// 授权书
	val checkPicRemark: String?,// 图片审核备注
	val handheldAuthorizationUrl: String?, // 手持授权书
)
