/*
 * Gives callers one suspend function per backend call. Each function forwards to the XsApi service
 * that is looked up once when the repository is built, and returns its CommonResponseV1 wrapper
 * unchanged. Data moves from caller to repository method to xsApi and back, with no check, retry
 * or catch here, so exceptions and server result codes all reach the caller. Only three methods
 * shape their input: achievementQueryTotalDetail reduces its request to the trade date,
 * selectDeviceBind packs loose arguments into a bean, and querySplashAdvertisementInfo builds its
 * own request. Several request and response types are shared between methods, so one call's result
 * can be passed back as another call's body.
 */
package com.xs.wfm.net

import com.xs.template.bean.CommonBlankRequest
import com.xs.template.bean.CommonResponseV1
import com.xs.template.net.ApiRepository
import com.xs.template.net.RetrofitManager
import com.xs.wfm.bean.AcctTypeBean
import com.xs.wfm.bean.AchievementQueryTotalDetailRequest
import com.xs.wfm.bean.AchievementQueryTotalDetailResponse
import com.xs.wfm.bean.AchievementQueryTotalRequest
import com.xs.wfm.bean.AchievementQueryTotalResponse
import com.xs.wfm.bean.AdvertisingBean
import com.xs.wfm.bean.AdvertisingNoJurisRequest
import com.xs.wfm.bean.AdvertisingRequest
import com.xs.wfm.bean.AgentBankInfo
import com.xs.wfm.bean.AgentBasicInfoData
import com.xs.wfm.bean.AgentBillBean
import com.xs.wfm.bean.AgentBillRequest
import com.xs.wfm.bean.AgentBusinessMan
import com.xs.wfm.bean.AgentBusinessManQuery
import com.xs.wfm.bean.AgentInfoBean
import com.xs.wfm.bean.ApplyWithdrawRequest
import com.xs.wfm.bean.BankCardListResponse
import com.xs.wfm.bean.BankPubCardInfoBean
import com.xs.wfm.bean.BankPubCardInfoRequest
import com.xs.wfm.bean.BankPubCardInfoResponse
import com.xs.wfm.bean.BankPubCheckBean
import com.xs.wfm.bean.BankPubCheckRequest
import com.xs.wfm.bean.BindBankCardRequest
import com.xs.wfm.bean.BranchBankRequest
import com.xs.wfm.bean.BranchBankResponse
import com.xs.wfm.bean.CardNoBean
import com.xs.wfm.bean.ChangePasswordRequest
import com.xs.wfm.bean.CheckCorporateCardBean
import com.xs.wfm.bean.CheckCorporateCardRequest
import com.xs.wfm.bean.CheckVerifyCodeRequest
import com.xs.wfm.bean.CommonRspBean
import com.xs.wfm.bean.CompanyAuthInfoResponse
import com.xs.wfm.bean.CompanyAuthRequest
import com.xs.wfm.bean.CompanyLicenseRequest
import com.xs.wfm.bean.CompanyStoresRequest
import com.xs.wfm.bean.DayInputBean
import com.xs.wfm.bean.DayInputRequest
import com.xs.wfm.bean.DayTradeBean
import com.xs.wfm.bean.DayTradeRequest
import com.xs.wfm.bean.HaveActBean
import com.xs.wfm.bean.HomeMenuData
import com.xs.wfm.bean.HomeStatisticsResponse
import com.xs.wfm.bean.HomeTradeRequest
import com.xs.wfm.bean.IdentityBean
import com.xs.wfm.bean.IdentityResponse
import com.xs.wfm.bean.JPushDeviceBindRequest
import com.xs.wfm.bean.LicenseIdentityResponse
import com.xs.wfm.bean.ListAgentBusinessMan
import com.xs.wfm.bean.LoginResultBean
import com.xs.wfm.bean.MCCInfoList
import com.xs.wfm.bean.MerchantDetailResponse
import com.xs.wfm.bean.MessageCenterBean
import com.xs.wfm.bean.MessageRequest
import com.xs.wfm.bean.NoticeInfoListResponseBean
import com.xs.wfm.bean.OpenActBean
import com.xs.wfm.bean.OpenBindBrushCardRequest
import com.xs.wfm.bean.OpenNumDataBean
import com.xs.wfm.bean.OperationMenuBean
import com.xs.wfm.bean.OrgAccountBalanceData
import com.xs.wfm.bean.Page
import com.xs.wfm.bean.PasswordReset
import com.xs.wfm.bean.PerformanceAmountResponse
import com.xs.wfm.bean.PreWithdrawBean
import com.xs.wfm.bean.PreWithdrawRequest
import com.xs.wfm.bean.ProvinceBean
import com.xs.wfm.bean.QeryTransNumResponseBean
import com.xs.wfm.bean.QueryAgentActivityResponseItem
import com.xs.wfm.bean.QueryAgentStarRateDetailBean
import com.xs.wfm.bean.QueryBillDetailBean
import com.xs.wfm.bean.QueryBillDetailResponseBean
import com.xs.wfm.bean.QueryHisSourceMaterialRequest
import com.xs.wfm.bean.QueryHisSourceMaterialResponse
import com.xs.wfm.bean.QueryHotActivityRequest
import com.xs.wfm.bean.QueryHotActivityResponse
import com.xs.wfm.bean.QueryPageDataResponseBean
import com.xs.wfm.bean.QueryPageDataResponseResponseItemBean
import com.xs.wfm.bean.QueryPayeeBillBean
import com.xs.wfm.bean.QueryPayeeBillResponseBean
import com.xs.wfm.bean.QueryPerformanceDetailListResponse
import com.xs.wfm.bean.QueryRotationChartResponseBean
import com.xs.wfm.bean.QuerySourceMaterialRequest
import com.xs.wfm.bean.QuerySourceMaterialResponse
import com.xs.wfm.bean.QueryTradePaymentDetailRequest
import com.xs.wfm.bean.QueryTradePaymentDetailResponse
import com.xs.wfm.bean.QueryTradePaymentRequest
import com.xs.wfm.bean.QueryTradePaymentResponse
import com.xs.wfm.bean.QueryTransNumRequestBean
import com.xs.wfm.bean.QueryVerifyDetailInfoResponseBean
import com.xs.wfm.bean.RateInfoResponse
import com.xs.wfm.bean.RealNameAuthQueryResponse
import com.xs.wfm.bean.RecognizePicRequest
import com.xs.wfm.bean.RecognizePicResponse
import com.xs.wfm.bean.RefreshTokenRequest
import com.xs.wfm.bean.RequestLoginBean
import com.xs.wfm.bean.RequestLoginBind
import com.xs.wfm.bean.RequestSendVerCodeBean
import com.xs.wfm.bean.RevocationStatusRequestBean
import com.xs.wfm.bean.SalesManCollect
import com.xs.wfm.bean.SelectAllActivityRewardRequestBean
import com.xs.wfm.bean.SelectAllActivityRewardResponseBean
import com.xs.wfm.bean.SelectDeviceBindRequestBean
import com.xs.wfm.bean.SelectDeviceBindResonseBean
import com.xs.wfm.bean.SettlementAccountInfoBean
import com.xs.wfm.bean.ShopIdRequest
import com.xs.wfm.bean.SmallVBean
import com.xs.wfm.bean.SmallVGetBean
import com.xs.wfm.bean.SmallVRequest
import com.xs.wfm.bean.TbAgentStarActivity
import com.xs.wfm.bean.TerminalBindBean
import com.xs.wfm.bean.TerminalBindRequest
import com.xs.wfm.bean.TerminalUnBindRequest
import com.xs.wfm.bean.TradeDataBean
import com.xs.wfm.bean.UploadImageBean
import com.xs.wfm.bean.UploadImageRequest
import com.xs.wfm.bean.UserInfoChangeRequest
import com.xs.wfm.bean.UserInfoResponse
import com.xs.wfm.bean.VersionBean
import com.xs.wfm.bean.VersionRequest
import com.xs.wfm.bean.getDayOrMonthTotalBean
import okhttp3.RequestBody

/**
 * Inherits from ApiRepository but overrides nothing here. Its only added state is xsApi. Every
 * function is suspend, so it must be called from a coroutine or from another suspend function.
 */
class XsApiRepository : ApiRepository() {

    /**
     * Resolved once per repository instance through RetrofitManager.get().getService and shared by
     * every function below. Because it is a public val, callers can also call XsApi directly. That
     * skips the input shaping done in achievementQueryTotalDetail, selectDeviceBind and
     * querySplashAdvertisementInfo.
     */
    val xsApi: XsApi = RetrofitManager.get().getService(XsApi::class.java)

    /**
     *  判断是否需要设置支付密码
     */
    suspend fun isWithDrawPwd(): CommonResponseV1<String> {
        // No request is sent, and the String payload is returned as received; nothing here parses
        // it into a yes or no.
        return xsApi.isWithDrawPwd()
    }

    /**
     *请求发送验证码
     * type: forgetPwd-找回密码  bindMoblie-绑手机号
     */
    suspend fun sendVerCode(data: RequestSendVerCodeBean): CommonResponseV1<CommonBlankRequest> {
        // The type values named above are not checked here, so whatever the bean holds is sent.
        return xsApi.sendVerCode(data)
    }

    /**
     * 登陆
     */
    suspend fun login(data: RequestLoginBean): CommonResponseV1<LoginResultBean> {
        // Returns LoginResultBean, the same payload type that refreshToken returns, so a caller
        // can handle both results in one place.
        return xsApi.login(data)
    }

    /**
     *  用于修改绑定手机号、修改登录密码、找回登录密码时判断短信验证码是否验证通过。
     * smsType --checkLogin：修改登陆密码时，checkWithPwd：修改支付密码时，
     */
    suspend fun checkBindMobileVerifyCode(data: RequestLoginBind): CommonResponseV1<String> {
        // Takes RequestLoginBind, which is a different bean from the RequestLoginBean used by
        // login. The smsType value inside it is forwarded without a check.
        return xsApi.checkBindMobileVerifyCode(data)
    }


    /**
     * 今日入网
     */
    suspend fun dayInput(data: DayInputRequest): CommonResponseV1<DayInputBean> {
        return xsApi.dayInput(data)
    }

    /**
     * 业绩查询
     */
    suspend fun achievementQueryTotal(data: AchievementQueryTotalRequest): CommonResponseV1<AchievementQueryTotalResponse> {
        // Pairs with achievementQueryTotalDetail below. That method takes its own request type but
        // sends only the trade date.
        return xsApi.achievementQueryTotal(data)
    }

    /**
     * Only tradeDate is taken from the request. Any other field set on
     * AchievementQueryTotalDetailRequest never reaches xsApi.
     */
    suspend fun achievementQueryTotalDetail(data: AchievementQueryTotalDetailRequest): CommonResponseV1<AchievementQueryTotalDetailResponse> {
        // Turns a missing date into an empty string: a null tradeDate gives "", and an empty
        // tradeDate also gives "". isNullOrEmpty lets the compiler treat tradeDate as non-null in
        // the else branch, so xsApi always receives a non-null String.
        return if (data.tradeDate.isNullOrEmpty()) {
            xsApi.achievementQueryTotalDetail("")
        } else {
            // A non-empty value is sent exactly as the caller set it, with no trimming or format
            // check. For example, " " is not empty, so it goes through as a single space.
            xsApi.achievementQueryTotalDetail(data.tradeDate)
        }
    }

    /**
     * 今日交易
     */
    suspend fun dayTrade(data: DayTradeRequest): CommonResponseV1<DayTradeBean> {
        return xsApi.dayTrade(data)
    }

    /**
     * Needs no request body. The notice list item type here differs from MessageCenterBean, which
     * the message-centre calls further down use.
     */
    suspend fun queryNoticeInfoList(): CommonResponseV1<List<NoticeInfoListResponseBean>> {
        return xsApi.queryNoticeInfoList()
    }

    /**
     * 收益看板
     */
    suspend fun queryHomeStatistics(data: HomeTradeRequest): CommonResponseV1<HomeStatisticsResponse> {
        // The HomeTradeRequest is forwarded as given; any date or scope fields inside it are not
        // filled in or checked here.
        return xsApi.queryHomeStatistics(data)
    }

    /**
     * 运营菜单配置
     */
    suspend fun operationMenu(): CommonResponseV1<OperationMenuBean> {
        return xsApi.operationMenu()
    }

    /**
     * 代理商等级查询
     */
    suspend fun queryAgentInfo(): CommonResponseV1<AgentInfoBean> {
        return xsApi.queryAgentInfo()
    }

    /**
     *查询商户详情
     */
    suspend fun queryVerifyDetailInfo(
        shopId: String,
        shopType: String
    ): CommonResponseV1<QueryVerifyDetailInfoResponseBean> {
        // Both arguments are Strings and are passed by position as shopId, then shopType. Swapping
        // them at a call site still compiles, so the order must be kept by hand.
        return xsApi.queryVerifyDetailInfo(shopId, shopType)
    }

    /**
     * 商户状态变更
     */
    suspend fun revocationStatus(data: RevocationStatusRequestBean): CommonResponseV1<CommonBlankRequest> {
        // The success payload is CommonBlankRequest, so the outcome can only be read from the
        // wrapper itself.
        return xsApi.revocationStatus(data)
    }

    /**
     * 查询商户收款记录
     * */

    suspend fun queryPayeeBill(data: QueryPayeeBillBean): CommonResponseV1<QueryPayeeBillResponseBean> {
        // QueryPayeeBillBean is also the request type of queryPageData(QueryPayeeBillBean) below,
        // so one bean can serve both calls.
        return xsApi.queryPayeeBill(data)
    }

    /**
     * 个代-查询商户活动表
     */
    suspend fun selectAllActivityReward(data: SelectAllActivityRewardRequestBean): CommonResponseV1<SelectAllActivityRewardResponseBean> {
        return xsApi.selectAllActivityReward(data)
    }

    /**
     * 商户—查询账单详情
     * */

    suspend fun queryBillDetail(data: QueryBillDetailBean): CommonResponseV1<QueryBillDetailResponseBean> {
        return xsApi.queryBillDetail(data)
    }

    /**
     * PC端首页-最新轮播图信息
     */
    suspend fun queryPageData(data: QueryPayeeBillBean): CommonResponseV1<QueryPageDataResponseBean> {
        // This is one of two queryPageData overloads; the other takes a Page. Kotlin picks the
        // overload from the argument's static type, and the two return unrelated payloads. Passing
        // a different bean type therefore changes which xsApi function runs.
        return xsApi.queryPageData(data)
    }

    /**
     *PC端首页-获取日期全部信息
     */
    suspend fun getDayOrMonthTotal(data: getDayOrMonthTotalBean): CommonResponseV1<QueryPageDataResponseResponseItemBean> {
        // The request type has a lowercase name, getDayOrMonthTotalBean. It is used as it stands
        // and forwarded unchanged.
        return xsApi.getDayOrMonthTotal(data)
    }

    /**
     * PC端首页-查询入网交易数量
     * */
    suspend fun queryTransNum(data: QueryTransNumRequestBean): CommonResponseV1<QeryTransNumResponseBean> {
        return xsApi.queryTransNum(data)
    }

    /**
     * 已绑设备列表
     */
    suspend fun selectDeviceBind(
        dateType: Int,
        startDate: String,
        endDate: String,
        page: Int,
        rows: Int
    ): CommonResponseV1<SelectDeviceBindResonseBean> {
        // Packs the five loose arguments into SelectDeviceBindRequestBean by position, so their
        // order here must keep matching the bean's constructor. page and rows are passed as given,
        // with no check for zero or negative values.
        return xsApi.selectDeviceBind(
            SelectDeviceBindRequestBean(
                dateType,
                startDate,
                endDate,
                page,
                rows
            )
        )
    }

    /**
     * 更新app版本
     */
    suspend fun updateVersion(data: VersionRequest): CommonResponseV1<VersionBean> {
        return xsApi.updateVersion(data)
    }

    /**
     * 刷新token 返回新的token
     */
    suspend fun refreshToken(data: RefreshTokenRequest): CommonResponseV1<LoginResultBean> {
        // Returns a new LoginResultBean. Nothing in this method stores the result or updates
        // RetrofitManager, so the caller must keep the new token for later calls.
        return xsApi.refreshToken(data)
    }

    /**
     * 查询当前用户信息
     */
    suspend fun fetch(): CommonResponseV1<UserInfoResponse> {
        // Takes no arguments. The user whose information is returned is not chosen here.
        return xsApi.fetch()
    }

    /**
     * 修改登录密码
     */
    suspend fun retPasswordByUserName(data: PasswordReset): CommonResponseV1<String> {
        // PasswordReset is also the body of retWithDrawPwdByUserName. The method called, not the
        // bean, decides whether the login password or the withdrawal password is handled.
        return xsApi.retPasswordByUserName(data)
    }

    /**
     * 上传图片到图片服务器
     */
    suspend fun uploadImage(map: Map<String, RequestBody>): CommonResponseV1<String> {
        // Each map entry pairs a part name with an okhttp3 RequestBody that the caller must build
        // first. The map reaches xsApi unchanged, and an empty map is sent as is. uploadImageV2
        // below is the base64 alternative and returns UploadImageBean instead of a String.
        return xsApi.uploadImage(map)

    }

    /**
     * 企业认证提交（包含更新，更新时businessId必传）
     */
    suspend fun companyAuth(body: CompanyAuthRequest): CommonResponseV1<String> {
        // The businessId rule above is not enforced here. The body is forwarded whether or not
        // that field is set.
        return xsApi.companyAuth(body)
    }

    /**
     * 实名认证提交（包含更新，更新时businessId必传）
     */
    suspend fun realNameAuth(body: RealNameAuthQueryResponse): CommonResponseV1<String> {
        // The body type is RealNameAuthQueryResponse, the same payload queryRealNameInfo returns.
        // Data loaded there can be edited and submitted back through this call.
        return xsApi.realNameAuth(body)
    }

    /**
     * 查询实名认证信息
     */
    suspend fun queryRealNameInfo(): CommonResponseV1<RealNameAuthQueryResponse> {
        return xsApi.queryRealNameInfo()
    }

    /**
     * 银行／储蓄卡列表
     */
    suspend fun getBankCardList(): CommonResponseV1<BankCardListResponse> {
        return xsApi.getBankCardList()
    }

    /**
     * 银行卡识别
     */
    suspend fun bankCardRecognition(picRequest: RecognizePicRequest): CommonResponseV1<RecognizePicResponse> {
        // Returns RecognizePicResponse, the same type getCardInfo returns. A scanned card picture
        // and a typed card number therefore give results of one shape.
        return xsApi.bankCardRecognition(picRequest)
    }

    /**
     * 绑定银行卡
     */
    suspend fun bindBankCard(body: BindBankCardRequest): CommonResponseV1<String> {
        return xsApi.bindBankCard(body)
    }

    /**
     * 查询支行
     */
    suspend fun queryBranchBank(body: BranchBankRequest): CommonResponseV1<BranchBankResponse> {
        // BranchBankRequest and BranchBankResponse are shared with queryBankInfoTmpAll and
        // queryBranchBankInfoAll, so one request bean can drive all three lookups.
        return xsApi.queryBranchBank(body)
    }

    /**
     * 获取卡信息 卡名&开户行
     */
    suspend fun getCardInfo(data: CardNoBean): CommonResponseV1<RecognizePicResponse> {
        return xsApi.getCardInfo(data)
    }

    /**
     * 扫描身份证
     */
    suspend fun identity(body: IdentityBean): CommonResponseV1<IdentityResponse> {
        // IdentityBean is also the request type of busLicenseRecognition. Only the endpoint and
        // the response type tell the two recognitions apart.
        return xsApi.identity(body)
    }

    /**
     * 营业执照
     */
    suspend fun busLicenseRecognition(body: IdentityBean): CommonResponseV1<LicenseIdentityResponse> {
        return xsApi.busLicenseRecognition(body)
    }

    /**
     * 查询代理商基本信息
     */
    suspend fun queryAgentBasicInfo(): CommonResponseV1<AgentBasicInfoData> {
        return xsApi.queryAgentBasicInfo()
    }

    /**
     * 星级评定详情查询
     */
    suspend fun queryAgentStarRateDetail(): CommonResponseV1<QueryAgentStarRateDetailBean> {
        return xsApi.queryAgentStarRateDetail()
    }

    /**
     * 修改密码（新）
     */
    suspend fun updatePasswordByUserName(data: ChangePasswordRequest): CommonResponseV1<String> {
        // ChangePasswordRequest is shared by this call, checkOldPassword and
        // updateWithPwdByUserName. Which of the three is called decides what is checked or
        // changed.
        return xsApi.updatePasswordByUserName(data)
    }

    /**
     * 获取首页菜单配置
     */
    suspend fun menuList(): CommonResponseV1<List<HomeMenuData>> {
        // The menu list is returned as received, in the server's order, with no sorting or
        // filtering here.
        return xsApi.menuList()
    }

    /**
     * 查询代理商账户余额信息
     */
    suspend fun getOrgAccountBalance(): CommonResponseV1<OrgAccountBalanceData> {
        return xsApi.getOrgAccountBalance()
    }

    /**
     * 修改代理商基本信息
     */
    suspend fun updateAgentBasicInfo(data: UserInfoChangeRequest): CommonResponseV1<String> {
        return xsApi.updateAgentBasicInfo(data)
    }

    /**
     * 查询代理商认证详情
     */
    suspend fun queryCompanyAuthInfo(): CommonResponseV1<CompanyAuthInfoResponse> {
        return xsApi.queryCompanyAuthInfo()
    }

    /**
     * 查询代理商绩效金额
     */
    suspend fun queryPerformanceAmount(): CommonResponseV1<PerformanceAmountResponse> {
        // Returns PerformanceAmountResponse, the same type queryMerchant returns for the merchant
        // count.
        return xsApi.queryPerformanceAmount()
    }

    /**
     * 代理商名下商户数
     */
    suspend fun queryMerchant(): CommonResponseV1<PerformanceAmountResponse> {
        return xsApi.queryMerchant()
    }

    /**
     * 忘记密码 - app端调用保存按钮 - 修改的提交
     * @param data 忘记密码修改信息
     */
    suspend fun checkVerifyCode(data: CheckVerifyCodeRequest): CommonResponseV1<String> {
        // The request bean goes through unchanged, so any code or password fields in it are
        // checked only by the service.
        return xsApi.checkVerifyCode(data)
    }

    /**
     * 忘记提现密码 - 验证短信
     */
    suspend fun retWithDrawPwdByUserName(data: PasswordReset): CommonResponseV1<String> {
        return xsApi.retWithDrawPwdByUserName(data)
    }

    /**
     * 忘记提现密码
     */
    suspend fun updateWithPwdByUserName(data: ChangePasswordRequest): CommonResponseV1<String> {
        return xsApi.updateWithPwdByUserName(data)
    }

    /**
     * 验证旧登录密码
     */
    suspend fun checkOldPassword(data: ChangePasswordRequest): CommonResponseV1<String> {
        return xsApi.checkOldPassword(data)
    }

    /**
     * 查询直营商户绩效-新
     */
    suspend fun queryDirectMerchantPerformance(data: QueryTradePaymentRequest): CommonResponseV1<QueryTradePaymentResponse> {
        // QueryTradePaymentRequest and QueryTradePaymentResponse are shared with
        // queryGroupPerformance and queryRewardMerchantPerformance; only the endpoint differs.
        return xsApi.queryDirectMerchantPerformance(data)
    }

    /**
     * 查询团队绩效-新
     */
    suspend fun queryGroupPerformance(data: QueryTradePaymentRequest): CommonResponseV1<QueryTradePaymentResponse> {
        return xsApi.queryGroupPerformance(data)
    }

    /**
     * 查询绩效交易
     */
    suspend fun queryPerformanceDetail(data: QueryTradePaymentDetailRequest): CommonResponseV1<QueryTradePaymentDetailResponse> {
        // Uses the same request type as queryPerformanceDetailList, which returns a plain list of
        // QueryPerformanceDetailListResponse instead of one response object.
        return xsApi.queryPerformanceDetail(data)
    }

    /**
     * 提现预览接口
     */
    suspend fun preWithdraw(data: PreWithdrawRequest): CommonResponseV1<PreWithdrawBean> {
        // preWithdraw and applyWithdraw take separate request types. Nothing here copies preview
        // values into the apply request, so the caller must move whatever it needs.
        return xsApi.preWithdraw(data)
    }

    /**
     * 申请提现
     */
    suspend fun applyWithdraw(data: ApplyWithdrawRequest): CommonResponseV1<String> {
        return xsApi.applyWithdraw(data)
    }

    /**
     * 查询代理商账单
     */
    suspend fun queryAgentBillList(data: AgentBillRequest): CommonResponseV1<List<AgentBillBean>> {
        // The list is returned as received, inside the wrapper. Any paging or date range comes
        // only from the AgentBillRequest fields.
        return xsApi.queryAgentBillList(data)
    }

    /**
     * 账户类型列表
     */
    suspend fun getAcctTypeEnum(): CommonResponseV1<List<AcctTypeBean>> {
        return xsApi.getAcctTypeEnum()
    }

    /**
     * 获取省市级联信息
     */
    suspend fun getProvinceInfo(request: ProvinceBean): CommonResponseV1<List<ProvinceBean>> {
        // ProvinceBean is both the request type and the element type of the returned list.
        return xsApi.getProvinceInfo(request)
    }

    /**
     * 查询所有mcc
     */
    suspend fun getMccInfo(supportType: String): CommonResponseV1<MCCInfoList> {
        // supportType is forwarded as a raw String. An empty string is sent as is and is not
        // replaced by a default.
        return xsApi.getMccInfo(supportType)
    }

    /**
     * 上传图片到图片服务器 by-base64
     */
    suspend fun uploadImageV2(data: UploadImageRequest): CommonResponseV1<UploadImageBean> {
        return xsApi.uploadImageV2(data)
    }

    /**
     * 查询商户费率确认书
     */
    suspend fun getMercRateInfo(data: ShopIdRequest): CommonResponseV1<RateInfoResponse> {
        // Returns RateInfoResponse, the bean that updMercRateInfo and updMercRateInfoHK accept, so
        // a fetched rate confirmation can be sent back to either one.
        return xsApi.getMercRateInfo(data)
    }

    /**
     * 确认商户费率--大陆3
     */
    suspend fun updMercRateInfo(data: RateInfoResponse): CommonResponseV1<CommonBlankRequest> {
        // The caller chooses between this call and updMercRateInfoHK. Neither method looks inside
        // the bean to pick a region.
        return xsApi.updMercRateInfo(data)
    }

    /**
     * 确认商户费率--香港1/香港2
     */
    suspend fun updMercRateInfoHK(data: RateInfoResponse): CommonResponseV1<CommonBlankRequest> {
        return xsApi.updMercRateInfoHK(data)
    }

    /**
     * 查询商户结算卡信息-恒为对公卡
     */
    suspend fun getMerchantSettleCardInfo(
        shopId: String,
        settleAccountType: String
    ): CommonResponseV1<AgentBankInfo> {
        // The arguments are passed by position as shopId, then settleAccountType. Both are Strings
        // and neither is validated.
        return xsApi.getMerchantSettleCardInfo(shopId, settleAccountType)
    }

    /**
     * 查询所有银行列表信息-暂不分页
     */
    suspend fun cardCommonList(shopId: String): CommonResponseV1<List<BankPubCardInfoResponse>> {
        // shopId is passed as a raw String, and the whole list comes back in one response.
        return xsApi.cardCommonList(shopId)
    }

    /**
     * 小v预审
     */
    suspend fun smallVSubmit(data: SmallVRequest): CommonResponseV1<SmallVBean> {
        // SmallVRequest is also the body of companyPre and the payload smallVGetData returns.
        // Saved pre-review data can be loaded, edited and resubmitted with the same bean.
        return xsApi.smallVSubmit(data)
    }

    /**
     *隐藏预览接口，点击提交按钮发送
     */
    suspend fun companyPre(data: SmallVRequest): CommonResponseV1<CommonBlankRequest> {
        return xsApi.companyPre(data)
    }

    /**
     *获取小v预审信息
     */

    suspend fun smallVGetData(data: SmallVGetBean): CommonResponseV1<SmallVRequest> {
        return xsApi.smallVGetData(data)
    }


    /**
     * 工商审核提交
     */
    suspend fun companyLicenseSubmit(data: CompanyLicenseRequest): CommonResponseV1<SmallVBean> {
        // Returns SmallVBean, the same payload type as smallVSubmit, even though the request type
        // is different.
        return xsApi.companyLicenseSubmit(data)
    }

    /**
     *商户实名认证信息查询
     */

    suspend fun queryMerchantDetail(shopId: String): CommonResponseV1<MerchantDetailResponse> {
        // shopId is forwarded without a check, so an empty string is sent as is.
        return xsApi.queryMerchantDetail(shopId)
    }

    /**
     * 门店审核提交
     */

    suspend fun companyStoresSubmit(data: CompanyStoresRequest): CommonResponseV1<CommonBlankRequest> {
        return xsApi.companyStoresSubmit(data)
    }

    /**
     * 查询业务经理信息列表(公户、个人户)
     */
    suspend fun querySalesMan(data: AgentBusinessManQuery): CommonResponseV1<ListAgentBusinessMan> {
        // AgentBusinessManQuery also drives queryUnbindSalesMan, and both calls return
        // ListAgentBusinessMan.
        return xsApi.querySalesMan(data)
    }

    /**
     * 新增业务经理信息(公户、个人户)
     */
    suspend fun addSalesMan(data: AgentBusinessMan): CommonResponseV1<CommonBlankRequest> {
        // AgentBusinessMan is the body for both addSalesMan and unbindSalesMan. Only the endpoint
        // decides whether a manager is added or unbound.
        return xsApi.addSalesMan(data)
    }

    /**
     * 查询代理商业务经理统计
     */
    suspend fun querySalesManCollect(): CommonResponseV1<SalesManCollect> {
        return xsApi.querySalesManCollect()
    }

    /**
     * 查询代理商业务经理关系解绑列表(公户、个人户)
     */
    suspend fun queryUnbindSalesMan(data: AgentBusinessManQuery): CommonResponseV1<ListAgentBusinessMan> {
        return xsApi.queryUnbindSalesMan(data)
    }

    /**
     * 解绑业务经理(公户、个人户)
     */
    suspend fun unbindSalesMan(data: AgentBusinessMan): CommonResponseV1<CommonBlankRequest> {
        return xsApi.unbindSalesMan(data)
    }

    /**
     * 绑定设备列表查询
     */
    suspend fun devBindRecQuery(data: ShopIdRequest): CommonResponseV1<List<TerminalBindBean>> {
        // ShopIdRequest is the same shop-id bean that getMercRateInfo takes.
        return xsApi.devBindRecQuery(data)
    }

    /**
     * 绑定设备提交
     */
    suspend fun devBind(data: TerminalBindRequest): CommonResponseV1<CommonRspBean> {
        // TerminalBindRequest is shared with devBindCard. This call returns CommonRspBean, while
        // devBindCard returns a blank payload.
        return xsApi.devBind(data)
    }

    /**
     * 设备绑卡
     */
    suspend fun devBindCard(body: TerminalBindRequest): CommonResponseV1<CommonBlankRequest> {
        return xsApi.devBindCard(body)
    }

    /**
     * 解绑设备
     */
    suspend fun unBind(data: TerminalUnBindRequest): CommonResponseV1<CommonBlankRequest> {
        // TerminalUnBindRequest is separate from the bind request, so values from a bind must be
        // copied into it by the caller.
        return xsApi.unBind(data)
    }

    /**
     * 绑定刷卡机
     */
    suspend fun openBindBrushCard(body: OpenBindBrushCardRequest): CommonResponseV1<CommonBlankRequest> {
        return xsApi.openBindBrushCard(body)
    }

    /**
     * 查询激活业务经理团队绩效-新
     */
    suspend fun queryRewardMerchantPerformance(data: QueryTradePaymentRequest): CommonResponseV1<QueryTradePaymentResponse> {
        return xsApi.queryRewardMerchantPerformance(data)
    }

    /**
     * 查询绩效交易
     */
    suspend fun queryPerformanceDetailList(data: QueryTradePaymentDetailRequest): CommonResponseV1<List<QueryPerformanceDetailListResponse>> {
        // Same request as queryPerformanceDetail, but the payload is a list, so an empty result is
        // an empty list, not an empty object.
        return xsApi.queryPerformanceDetailList(data)
    }

    /**
     * 临时数据信息查询
     */
    suspend fun queryBankInfoTmpAll(body: BranchBankRequest): CommonResponseV1<BranchBankResponse> {
        return xsApi.queryBankInfoTmpAll(body)
    }

    /**
     * 查询所有支行
     */
    suspend fun queryBranchBankInfoAll(body: BranchBankRequest): CommonResponseV1<BranchBankResponse> {
        return xsApi.queryBranchBankInfoAll(body)
    }

    /**
     *  公户绑卡预校验接口
     */
    suspend fun addBankPubCard(data: BankPubCardInfoRequest): CommonResponseV1<BankPubCardInfoBean> {
        // Returns BankPubCardInfoBean. commonCardCheck takes its own BankPubCheckRequest, so any
        // value needed from this result must be copied into that request by the caller.
        return xsApi.addBankPubCard(data)
    }

    /**
     * 公户绑卡提交验证码接口
     */
    suspend fun commonCardCheck(data: BankPubCheckRequest): CommonResponseV1<BankPubCheckBean> {
        return xsApi.commonCardCheck(data)
    }

    /**
     * 查询消息中心最新消息（不分页,排序方式：最新创建的在前面）
     */
    suspend fun queryPageData(data: Page): CommonResponseV1<List<MessageCenterBean>> {
        // This overload runs when a Page is passed. It returns MessageCenterBean items, the same
        // type that selectByNoticeId and selectNewNotice return.
        return xsApi.queryPageData(data)
    }

    /**
     * 查询PC端首页轮播图信息
     */
    suspend fun queryRotationChart(): CommonResponseV1<List<QueryRotationChartResponseBean>> {
        return xsApi.queryRotationChart()
    }

    /**
     * 查询代理商活动信息
     */
    suspend fun queryAgentActivity(): CommonResponseV1<List<QueryAgentActivityResponseItem>> {
        return xsApi.queryAgentActivity()
    }

    /**
     * 查询热门活动信息
     */
    suspend fun queryHotActivity(data: QueryHotActivityRequest): CommonResponseV1<QueryHotActivityResponse> {
        return xsApi.queryHotActivity(data)
    }

    /**
     * 根据消息id查询app消息中心详情
     * */
    suspend fun selectByNoticeId(data: MessageRequest): CommonResponseV1<MessageCenterBean> {
        // MessageRequest is shared with deleteByNoticeId, so the bean used to open a message can
        // also delete it.
        return xsApi.selectByNoticeId(data)
    }

    /**
     * 根据消息id删除消息中心
     */
    suspend fun deleteByNoticeId(data: MessageRequest): CommonResponseV1<CommonBlankRequest> {
        return xsApi.deleteByNoticeId(data)
    }

    /**
     * 查询代理商未读消息条数
     */
    suspend fun selectUnreadNoticeNub(): CommonResponseV1<Int> {
        // The payload is a bare Int count inside the wrapper.
        return xsApi.selectUnreadNoticeNub()
    }

    /**
     * 查询代理商未读最新消息
     */
    suspend fun selectNewNotice(): CommonResponseV1<List<MessageCenterBean>> {
        return xsApi.selectNewNotice()
    }

    /**
     * 代理商结算账户信息
     */
    suspend fun getAgentBankInfo(): CommonResponseV1<SettlementAccountInfoBean> {
        return xsApi.getAgentBankInfo()
    }

    /**
     * 钱包绑定公司增加对公卡校验银行账户信息惠及:填写的账号信息需要和执照信息匹配，账户信息需要和登录用户名下对公卡信息匹配
     */
    suspend fun orgCheckCorporateCard(data: CheckCorporateCardRequest): CommonResponseV1<CheckCorporateCardBean> {
        // The matching rules described above are applied by the service, not here. The request
        // goes through unchanged.
        return xsApi.orgCheckCorporateCard(data)
    }

    /**
     * 查询广告信息
     */
    suspend fun queryAdvertisementInfo(data: AdvertisingRequest): CommonResponseV1<List<AdvertisingBean>> {
        // Takes a request built by the caller, unlike querySplashAdvertisementInfo, which returns
        // the same List<AdvertisingBean> but builds its own request.
        return xsApi.queryAdvertisementInfo(data)
    }

    /**
     * 查询活动详情
     */
    suspend fun querySourceMaterial(data: QuerySourceMaterialRequest): CommonResponseV1<QuerySourceMaterialResponse> {
        return xsApi.querySourceMaterial(data)
    }


    /**
     * 查询活动历史消息
     */
    suspend fun queryHisSourceMaterial(data: QueryHisSourceMaterialRequest): CommonResponseV1<QueryHisSourceMaterialResponse> {
        return xsApi.queryHisSourceMaterial(data)
    }

    /**
     * 查询广告信息-免登录
     */
    suspend fun querySplashAdvertisementInfo(): CommonResponseV1<List<AdvertisingBean>> {
        // Builds a new AdvertisingNoJurisRequest with its no-argument constructor on each call.
        // Callers pass nothing and cannot set its fields through this method.
        return xsApi.querySplashAdvertisementInfo(AdvertisingNoJurisRequest())
    }

    /**
     *  查看有营销活动
     */
    suspend fun haveActQuery(): CommonResponseV1<HaveActBean> {
        return xsApi.haveActQuery()
    }

    /**
     *  查看当前开通营销活动
     */
    suspend fun openActQuery(): CommonResponseV1<OpenActBean> {
        return xsApi.openActQuery()
    }

    /**
     * 交易申请
     */
    suspend fun tradeApply(): CommonResponseV1<CommonBlankRequest> {
        // Takes no body and returns a blank payload, so success or failure can only be read from
        // the wrapper.
        return xsApi.tradeApply()
    }

    /**
     * 查询代理有无交易信息(查看本月总交易、上月总返现、本月总返现)
     */
    suspend fun tradeDataQuery(): CommonResponseV1<TradeDataBean> {
        return xsApi.tradeDataQuery()
    }

    /**
     * 查询挂牌收款机拍款笔数(查看本月挂牌收款机的大额交易笔数、本月挂牌收款笔数)
     */
    suspend fun openNumDataQuery(): CommonResponseV1<OpenNumDataBean> {
        return xsApi.openNumDataQuery()
    }

    /**
     * 极光注册id绑定
     * @param body 请求参数
     */
    suspend fun jPushRegistrationIdBind(body: JPushDeviceBindRequest): CommonResponseV1<String> {
        // The bean is forwarded untouched, and the String payload is returned as received.
        return xsApi.jPushRegistrationIdBind(body)
    }

    /**
     * 获取代理商星级对应的升级活动配置信息
     */
    suspend fun getUpgradeAcInfo(): CommonResponseV1<TbAgentStarActivity> {
        // Takes no arguments. The star level the configuration belongs to is not chosen here.
        return xsApi.getUpgradeAcInfo()
    }
}
