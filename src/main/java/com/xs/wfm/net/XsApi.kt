/*
 * Declares the Retrofit service for the agent assistant backend: each method is a suspend call
 * whose body arrives wrapped in CommonResponseV1, with the payload type as its type argument.
 * Beans go in as JSON bodies, a few plain strings go into the query string, and one multipart call
 * sends a map of parts. Many request and response beans are shared between endpoints, so changing
 * one bean changes several calls. Two methods are both named queryPageData, and Kotlin picks
 * notice/page for a Page argument and pc/pageData for a QueryPayeeBillBean. Because the calls
 * suspend, Retrofit throws on transport errors and non-2xx replies instead of returning them.
 */
package com.xs.wfm.net

import com.xs.template.bean.CommonBlankRequest
import com.xs.template.bean.CommonResponseV1
import com.xs.wfm.bean.AcctTypeBean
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
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

/**
 * 代理商助手接口，相对 https://host/api/wfmasst/ 。
 * 带请求体的用 POST（请求体须为 JSON 对象）；只查询、无请求体的用 GET，字符串参数放在查询串里。
 * 带 check_token 头的请求不附带登录 token（登录前调用）。
 */
interface XsApi {

    // ---------------- 用户：登录、token、密码 ----------------

    @Headers("check_token: 1")
    @POST("user/sendVerCode")
    suspend fun sendVerCode(@Body data: RequestSendVerCodeBean): CommonResponseV1<CommonBlankRequest>

    /**
     * Carries the same check_token header as sendVerCode. It returns the same LoginResultBean type
     * as refreshToken, so a fresh login and a refresh give callers one shape.
     */
    @Headers("check_token: 1")
    @POST("user/login")
    suspend fun login(@Body data: RequestLoginBean): CommonResponseV1<LoginResultBean>

    /**
     * Also marked check_token, so a refresh does not rely on the token being refreshed.
     */
    @Headers("check_token: 1")
    @POST("user/refreshToken")
    suspend fun refreshToken(@Body data: RefreshTokenRequest): CommonResponseV1<LoginResultBean>

    /**
     * Has no body or parameters, so the server can tell the user apart only by what the client
     * attaches to unmarked requests.
     */
    @GET("user/fetch")
    suspend fun fetch(): CommonResponseV1<UserInfoResponse>

    /**
     * The String payload is passed through as it is, and this interface gives it no structure.
     */
    @POST("user/checkBindMobileVerifyCode")
    suspend fun checkBindMobileVerifyCode(@Body data: RequestLoginBind): CommonResponseV1<String>

    @POST("user/checkVerifyCode")
    suspend fun checkVerifyCode(@Body data: CheckVerifyCodeRequest): CommonResponseV1<String>

    /**
     * Takes PasswordReset, the same body as retWithDrawPwdByUserName, so the login-password reset
     * and the withdrawal-password reset share one request shape and differ only by path.
     */
    @POST("user/retPasswordByUserName")
    suspend fun retPasswordByUserName(@Body data: PasswordReset): CommonResponseV1<String>

    /**
     * ChangePasswordRequest also serves checkOldPassword, so one object fits both calls.
     */
    @POST("user/updatePasswordByUserName")
    suspend fun updatePasswordByUserName(@Body data: ChangePasswordRequest): CommonResponseV1<String>

    @POST("user/checkOldPassword")
    suspend fun checkOldPassword(@Body data: ChangePasswordRequest): CommonResponseV1<String>

    /**
     * Parameterless GET whose answer comes back as a String payload rather than a Boolean.
     */
    @GET("user/isWithDrawPwd")
    suspend fun isWithDrawPwd(): CommonResponseV1<String>

    /**
     * Withdrawal-password counterpart of retPasswordByUserName, with the same PasswordReset body.
     */
    @POST("user/retWithDrawPwdByUserName")
    suspend fun retWithDrawPwdByUserName(@Body data: PasswordReset): CommonResponseV1<String>

    /**
     * Withdrawal-password counterpart of updatePasswordByUserName, with the same
     * ChangePasswordRequest body; the path reads updateWithPwd.
     */
    @POST("user/updateWithPwdByUserName")
    suspend fun updateWithPwdByUserName(@Body data: ChangePasswordRequest): CommonResponseV1<String>

    // ---------------- 应用：版本、图片、推送 ----------------

    @POST("app/updateVersion")
    suspend fun updateVersion(@Body data: VersionRequest): CommonResponseV1<VersionBean>

    @Multipart
    @POST("file/upload")
    suspend fun uploadImage(@PartMap map: Map<String, @JvmSuppressWildcards RequestBody>): CommonResponseV1<String>

    /**
     * JSON alternative to uploadImage. The image travels as a base64 string inside
     * UploadImageRequest, and the address comes back split into the url and path fields of
     * UploadImageBean.
     */
    @POST("file/uploadBase64")
    suspend fun uploadImageV2(@Body data: UploadImageRequest): CommonResponseV1<UploadImageBean>

    /**
     * Has no check_token header, so it is sent with the login token and belongs after login.
     */
    @POST("app/jPushRegistrationIdBind")
    suspend fun jPushRegistrationIdBind(@Body body: JPushDeviceBindRequest): CommonResponseV1<String>

    // ---------------- 首页 ----------------

    @GET("home/menuList")
    suspend fun menuList(): CommonResponseV1<List<HomeMenuData>>

    /**
     * Unlike menuList, returns a single OperationMenuBean rather than a list.
     */
    @GET("home/operationMenu")
    suspend fun operationMenu(): CommonResponseV1<OperationMenuBean>

    /**
     * Returns the whole notice list in one reply, with no paging bean.
     */
    @GET("home/noticeInfoList")
    suspend fun queryNoticeInfoList(): CommonResponseV1<List<NoticeInfoListResponseBean>>

    /**
     * The figures are filtered by the HomeTradeRequest body, which is why this is a POST while the
     * parameterless home reads are GETs.
     */
    @POST("home/statistics")
    suspend fun queryHomeStatistics(@Body data: HomeTradeRequest): CommonResponseV1<HomeStatisticsResponse>

    @POST("home/dayInput")
    suspend fun dayInput(@Body data: DayInputRequest): CommonResponseV1<DayInputBean>

    @POST("home/dayTrade")
    suspend fun dayTrade(@Body data: DayTradeRequest): CommonResponseV1<DayTradeBean>

    /**
     * Shares PerformanceAmountResponse with queryMerchant, so a field change in that bean affects
     * both the amount reply and the merchant-count reply.
     */
    @GET("home/performanceAmount")
    suspend fun queryPerformanceAmount(): CommonResponseV1<PerformanceAmountResponse>

    @GET("home/merchantCount")
    suspend fun queryMerchant(): CommonResponseV1<PerformanceAmountResponse>

    // ---------------- 营销活动 ----------------

    @GET("act/haveAct")
    suspend fun haveActQuery(): CommonResponseV1<HaveActBean>

    @GET("act/openAct")
    suspend fun openActQuery(): CommonResponseV1<OpenActBean>

    /**
     * Sends nothing and gets an empty CommonBlankRequest payload back, so the wrapper alone tells
     * success from failure.
     */
    @POST("act/tradeApply")
    suspend fun tradeApply(): CommonResponseV1<CommonBlankRequest>

    @GET("act/tradeData")
    suspend fun tradeDataQuery(): CommonResponseV1<TradeDataBean>

    @GET("act/openNumData")
    suspend fun openNumDataQuery(): CommonResponseV1<OpenNumDataBean>

    /**
     * Returns one TbAgentStarActivity record, not a list.
     */
    @GET("act/upgradeAcInfo")
    suspend fun getUpgradeAcInfo(): CommonResponseV1<TbAgentStarActivity>

    /**
     * Uses a dedicated request and response pair; the filter fields live in
     * SelectAllActivityRewardRequestBean.
     */
    @POST("act/selectAllActivityReward")
    suspend fun selectAllActivityReward(@Body data: SelectAllActivityRewardRequestBean): CommonResponseV1<SelectAllActivityRewardResponseBean>

    @GET("act/rotationChart")
    suspend fun queryRotationChart(): CommonResponseV1<List<QueryRotationChartResponseBean>>

    @GET("act/agentActivity")
    suspend fun queryAgentActivity(): CommonResponseV1<List<QueryAgentActivityResponseItem>>

    /**
     * Hot activities, current material and historical material each use their own request and
     * response types, so their paging or filter fields can change independently.
     */
    @POST("act/hotActivity")
    suspend fun queryHotActivity(@Body data: QueryHotActivityRequest): CommonResponseV1<QueryHotActivityResponse>

    @POST("act/sourceMaterial")
    suspend fun querySourceMaterial(@Body data: QuerySourceMaterialRequest): CommonResponseV1<QuerySourceMaterialResponse>

    @POST("act/hisSourceMaterial")
    suspend fun queryHisSourceMaterial(@Body data: QueryHisSourceMaterialRequest): CommonResponseV1<QueryHisSourceMaterialResponse>

    // ---------------- 广告 ----------------

    @POST("ad/query")
    suspend fun queryAdvertisementInfo(@Body data: AdvertisingRequest): CommonResponseV1<List<AdvertisingBean>>

    /**
     * Sent with check_token, so it runs before login. It takes AdvertisingNoJurisRequest instead
     * of the AdvertisingRequest used by queryAdvertisementInfo, yet both return lists of
     * AdvertisingBean.
     */
    @Headers("check_token: 1")
    @POST("ad/querySplash")
    suspend fun querySplashAdvertisementInfo(@Body data: AdvertisingNoJurisRequest): CommonResponseV1<List<AdvertisingBean>>

    // ---------------- 消息中心 ----------------

    @POST("notice/page")
    suspend fun queryPageData(@Body data: Page): CommonResponseV1<List<MessageCenterBean>>

    /**
     * Detail and delete take the same MessageRequest body type.
     */
    @POST("notice/detail")
    suspend fun selectByNoticeId(@Body data: MessageRequest): CommonResponseV1<MessageCenterBean>

    @POST("notice/delete")
    suspend fun deleteByNoticeId(@Body data: MessageRequest): CommonResponseV1<CommonBlankRequest>

    /**
     * The count arrives as a boxed Int payload, which can be null if the wrapper carries none.
     */
    @GET("notice/unreadCount")
    suspend fun selectUnreadNoticeNub(): CommonResponseV1<Int>

    /**
     * Returns a list of MessageCenterBean, the same element type as the paged notice list.
     */
    @GET("notice/newest")
    suspend fun selectNewNotice(): CommonResponseV1<List<MessageCenterBean>>

    // ---------------- 代理商：信息、认证、星级 ----------------

    @GET("agent/info")
    suspend fun queryAgentInfo(): CommonResponseV1<AgentInfoBean>

    @GET("agent/basicInfo")
    suspend fun queryAgentBasicInfo(): CommonResponseV1<AgentBasicInfoData>

    /**
     * UserInfoChangeRequest carries only busContact, busPhone and email, so other basic-info
     * fields cannot be changed through this call.
     */
    @POST("agent/updateBasicInfo")
    suspend fun updateAgentBasicInfo(@Body data: UserInfoChangeRequest): CommonResponseV1<String>

    @GET("agent/starRateDetail")
    suspend fun queryAgentStarRateDetail(): CommonResponseV1<QueryAgentStarRateDetailBean>

    /**
     * Company authentication sends CompanyAuthRequest but reads back CompanyAuthInfoResponse, so
     * the two shapes can differ.
     */
    @POST("agent/companyAuth")
    suspend fun companyAuth(@Body body: CompanyAuthRequest): CommonResponseV1<String>

    @GET("agent/companyAuthInfo")
    suspend fun queryCompanyAuthInfo(): CommonResponseV1<CompanyAuthInfoResponse>

    /**
     * The body is RealNameAuthQueryResponse, the same type queryRealNameInfo returns, so data
     * fetched there can be edited and sent back as one object.
     */
    @POST("agent/realNameAuth")
    suspend fun realNameAuth(@Body body: RealNameAuthQueryResponse): CommonResponseV1<String>

    @GET("agent/realNameInfo")
    suspend fun queryRealNameInfo(): CommonResponseV1<RealNameAuthQueryResponse>

    // ---------------- 业绩 ----------------

    @POST("achievement/total")
    suspend fun achievementQueryTotal(@Body data: AchievementQueryTotalRequest): CommonResponseV1<AchievementQueryTotalResponse>

    /**
     * The only achievement read taking a plain string. Retrofit URL-encodes tradeDate and appends
     * it as ?tradeDate=… to the path.
     */
    @GET("achievement/totalDetail")
    suspend fun achievementQueryTotalDetail(@Query("tradeDate") tradeDate: String): CommonResponseV1<AchievementQueryTotalDetailResponse>

    /**
     * Direct, group and reward queries share QueryTradePaymentRequest and
     * QueryTradePaymentResponse. AchievementViewModel.queryPerformance picks among them by type:
     * "1" for direct, "2" for group, anything else for reward.
     */
    @POST("achievement/directMerchant")
    suspend fun queryDirectMerchantPerformance(@Body data: QueryTradePaymentRequest): CommonResponseV1<QueryTradePaymentResponse>

    @POST("achievement/group")
    suspend fun queryGroupPerformance(@Body data: QueryTradePaymentRequest): CommonResponseV1<QueryTradePaymentResponse>

    @POST("achievement/rewardMerchant")
    suspend fun queryRewardMerchantPerformance(@Body data: QueryTradePaymentRequest): CommonResponseV1<QueryTradePaymentResponse>

    /**
     * detail and detailList share QueryTradePaymentDetailRequest; detail returns one object and
     * detailList returns the rows that PerformanceDetailAdapter renders.
     */
    @POST("achievement/detail")
    suspend fun queryPerformanceDetail(@Body data: QueryTradePaymentDetailRequest): CommonResponseV1<QueryTradePaymentDetailResponse>

    @POST("achievement/detailList")
    suspend fun queryPerformanceDetailList(@Body data: QueryTradePaymentDetailRequest): CommonResponseV1<List<QueryPerformanceDetailListResponse>>

    // ---------------- PC端首页数据 ----------------

    @POST("pc/pageData")
    suspend fun queryPageData(@Body data: QueryPayeeBillBean): CommonResponseV1<QueryPageDataResponseBean>

    /**
     * Returns a single QueryPageDataResponseResponseItemBean, the item type, rather than the full
     * page bean that pc/pageData returns.
     */
    @POST("pc/dayOrMonthTotal")
    suspend fun getDayOrMonthTotal(@Body data: getDayOrMonthTotalBean): CommonResponseV1<QueryPageDataResponseResponseItemBean>

    @POST("pc/transNum")
    suspend fun queryTransNum(@Body data: QueryTransNumRequestBean): CommonResponseV1<QeryTransNumResponseBean>

    @POST("pc/deviceBind")
    suspend fun selectDeviceBind(@Body data: SelectDeviceBindRequestBean): CommonResponseV1<SelectDeviceBindResonseBean>

    /**
     * Takes QueryPayeeBillBean, the same body as the pc/pageData overload of queryPageData.
     */
    @POST("pc/payeeBill")
    suspend fun queryPayeeBill(@Body data: QueryPayeeBillBean): CommonResponseV1<QueryPayeeBillResponseBean>

    @POST("pc/billDetail")
    suspend fun queryBillDetail(@Body data: QueryBillDetailBean): CommonResponseV1<QueryBillDetailResponseBean>

    // ---------------- 商户：详情、进件、费率 ----------------

    @GET("merchant/verifyDetail")
    suspend fun queryVerifyDetailInfo(
        @Query("shopId") shopId: String,
        @Query("shopType") shopType: String
    ): CommonResponseV1<QueryVerifyDetailInfoResponseBean>

    /**
     * shopId is sent in the query string, not as a JSON body.
     */
    @GET("merchant/detail")
    suspend fun queryMerchantDetail(@Query("shopId") shopId: String): CommonResponseV1<MerchantDetailResponse>

    @POST("merchant/revocationStatus")
    suspend fun revocationStatus(@Body data: RevocationStatusRequestBean): CommonResponseV1<CommonBlankRequest>

    /**
     * supportType is passed as a String query value.
     */
    @GET("merchant/mccInfo")
    suspend fun getMccInfo(@Query("supportType") supportType: String): CommonResponseV1<MCCInfoList>

    /**
     * SmallVRequest is the body of smallVSubmit and companyPre and also the payload of smallVData,
     * so saved data loaded with a SmallVGetBean key can be edited and resubmitted as one object.
     */
    @POST("merchant/smallVSubmit")
    suspend fun smallVSubmit(@Body data: SmallVRequest): CommonResponseV1<SmallVBean>

    @POST("merchant/companyPre")
    suspend fun companyPre(@Body data: SmallVRequest): CommonResponseV1<CommonBlankRequest>

    @POST("merchant/smallVData")
    suspend fun smallVGetData(@Body data: SmallVGetBean): CommonResponseV1<SmallVRequest>

    /**
     * Returns SmallVBean like smallVSubmit, while companyStoresSubmit returns only an empty
     * payload.
     */
    @POST("merchant/companyLicenseSubmit")
    suspend fun companyLicenseSubmit(@Body data: CompanyLicenseRequest): CommonResponseV1<SmallVBean>

    @POST("merchant/companyStoresSubmit")
    suspend fun companyStoresSubmit(@Body data: CompanyStoresRequest): CommonResponseV1<CommonBlankRequest>

    /**
     * ShopIdRequest also drives terminal/bindList.
     */
    @POST("merchant/rateInfo")
    suspend fun getMercRateInfo(@Body data: ShopIdRequest): CommonResponseV1<RateInfoResponse>

    /**
     * Both rate updates post the RateInfoResponse type that getMercRateInfo returns, so rates can
     * be read, changed and sent back; the HK variant differs only by path.
     */
    @POST("merchant/updateRateInfo")
    suspend fun updMercRateInfo(@Body data: RateInfoResponse): CommonResponseV1<CommonBlankRequest>

    @POST("merchant/updateRateInfoHK")
    suspend fun updMercRateInfoHK(@Body data: RateInfoResponse): CommonResponseV1<CommonBlankRequest>

    /**
     * Both values go into the query string and the card comes back as AgentBankInfo.
     */
    @GET("merchant/settleCardInfo")
    suspend fun getMerchantSettleCardInfo(
        @Query("shopId") shopId: String,
        @Query("settleAccountType") settleAccountType: String
    ): CommonResponseV1<AgentBankInfo>

    /**
     * Returns a list of BankPubCardInfoResponse for the shop given in the query string.
     */
    @GET("merchant/cardCommonList")
    suspend fun cardCommonList(@Query("shopId") shopId: String): CommonResponseV1<List<BankPubCardInfoResponse>>

    // ---------------- 识别 ----------------

    @POST("ocr/identity")
    suspend fun identity(@Body body: IdentityBean): CommonResponseV1<IdentityResponse>

    /**
     * Uses the same IdentityBean body as identity, but reads the result as LicenseIdentityResponse
     * instead of IdentityResponse.
     */
    @POST("ocr/busLicense")
    suspend fun busLicenseRecognition(@Body body: IdentityBean): CommonResponseV1<LicenseIdentityResponse>

    @POST("ocr/bankCard")
    suspend fun bankCardRecognition(@Body picRequest: RecognizePicRequest): CommonResponseV1<RecognizePicResponse>

    /**
     * Shares RecognizePicResponse with bankCardRecognition, so card details looked up from a
     * CardNoBean come back in the same shape as those read from a picture.
     */
    @POST("ocr/cardInfo")
    suspend fun getCardInfo(@Body data: CardNoBean): CommonResponseV1<RecognizePicResponse>

    // ---------------- 银行卡、支行、对公账户 ----------------

    @GET("bank/cardList")
    suspend fun getBankCardList(): CommonResponseV1<BankCardListResponse>

    @POST("bank/bindCard")
    suspend fun bindBankCard(@Body body: BindBankCardRequest): CommonResponseV1<String>

    /**
     * branch, infoTmpAll and branchAll all take BranchBankRequest and return BranchBankResponse,
     * differing only by path.
     */
    @POST("bank/branch")
    suspend fun queryBranchBank(@Body body: BranchBankRequest): CommonResponseV1<BranchBankResponse>

    @POST("bank/infoTmpAll")
    suspend fun queryBankInfoTmpAll(@Body body: BranchBankRequest): CommonResponseV1<BranchBankResponse>

    @POST("bank/branchAll")
    suspend fun queryBranchBankInfoAll(@Body body: BranchBankRequest): CommonResponseV1<BranchBankResponse>

    /**
     * ProvinceBean serves both as the request and as the element type of the returned list.
     */
    @POST("bank/province")
    suspend fun getProvinceInfo(@Body request: ProvinceBean): CommonResponseV1<List<ProvinceBean>>

    /**
     * Adding a public card returns BankPubCardInfoBean, while checking one via commonCardCheck
     * uses the separate BankPubCheckRequest and BankPubCheckBean pair.
     */
    @POST("bank/addPubCard")
    suspend fun addBankPubCard(@Body data: BankPubCardInfoRequest): CommonResponseV1<BankPubCardInfoBean>

    @POST("bank/pubCardCheck")
    suspend fun commonCardCheck(@Body data: BankPubCheckRequest): CommonResponseV1<BankPubCheckBean>

    /**
     * Parameterless, so the account read is the one tied to the logged-in agent.
     */
    @GET("bank/agentBankInfo")
    suspend fun getAgentBankInfo(): CommonResponseV1<SettlementAccountInfoBean>

    @POST("bank/checkCorporateCard")
    suspend fun orgCheckCorporateCard(@Body data: CheckCorporateCardRequest): CommonResponseV1<CheckCorporateCardBean>

    // ---------------- 提现、账单 ----------------

    @GET("account/balance")
    suspend fun getOrgAccountBalance(): CommonResponseV1<OrgAccountBalanceData>

    /**
     * preWithdraw and applyWithdraw use separate request types; apply returns only a String
     * payload.
     */
    @POST("withdraw/pre")
    suspend fun preWithdraw(@Body data: PreWithdrawRequest): CommonResponseV1<PreWithdrawBean>

    @POST("withdraw/apply")
    suspend fun applyWithdraw(@Body data: ApplyWithdrawRequest): CommonResponseV1<String>

    /**
     * Returns the bill rows directly as a list, with no paging wrapper around them.
     */
    @POST("bill/list")
    suspend fun queryAgentBillList(@Body data: AgentBillRequest): CommonResponseV1<List<AgentBillBean>>

    @GET("bill/acctTypes")
    suspend fun getAcctTypeEnum(): CommonResponseV1<List<AcctTypeBean>>

    // ---------------- 业务经理 ----------------

    @POST("salesman/list")
    suspend fun querySalesMan(@Body data: AgentBusinessManQuery): CommonResponseV1<ListAgentBusinessMan>

    /**
     * AgentBusinessMan is the body for both add and unbind, while list and unbindList share
     * AgentBusinessManQuery and return ListAgentBusinessMan.
     */
    @POST("salesman/add")
    suspend fun addSalesMan(@Body data: AgentBusinessMan): CommonResponseV1<CommonBlankRequest>

    @GET("salesman/collect")
    suspend fun querySalesManCollect(): CommonResponseV1<SalesManCollect>

    @POST("salesman/unbindList")
    suspend fun queryUnbindSalesMan(@Body data: AgentBusinessManQuery): CommonResponseV1<ListAgentBusinessMan>

    @POST("salesman/unbind")
    suspend fun unbindSalesMan(@Body data: AgentBusinessMan): CommonResponseV1<CommonBlankRequest>

    // ---------------- 终端 ----------------

    @POST("terminal/bindList")
    suspend fun devBindRecQuery(@Body data: ShopIdRequest): CommonResponseV1<List<TerminalBindBean>>

    /**
     * TerminalBindRequest serves both bind and bindCard. bind returns CommonRspBean, while
     * bindCard returns an empty payload.
     */
    @POST("terminal/bind")
    suspend fun devBind(@Body data: TerminalBindRequest): CommonResponseV1<CommonRspBean>

    @POST("terminal/bindCard")
    suspend fun devBindCard(@Body body: TerminalBindRequest): CommonResponseV1<CommonBlankRequest>

    /**
     * TerminalUnBindRequest has shopId and devNo but no devName.
     */
    @POST("terminal/unbind")
    suspend fun unBind(@Body data: TerminalUnBindRequest): CommonResponseV1<CommonBlankRequest>

    /**
     * Takes its own OpenBindBrushCardRequest rather than TerminalBindRequest.
     */
    @POST("terminal/bindBrushCard")
    suspend fun openBindBrushCard(@Body body: OpenBindBrushCardRequest): CommonResponseV1<CommonBlankRequest>
}
