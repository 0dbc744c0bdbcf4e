/*
 * Drives the home screen. When the view is created it sets up three lists, registers for EventBus
 * events and sends one-time requests: push binding, agent info, menus, newest notice, location,
 * ads, banner, popular activities and promotion status. onResume refreshes statistics, menus,
 * unread count, the activity card and H5 resources. Each request goes through HomeViewModelV2,
 * MessageModel or AdvertisingModel and answers through a callback that writes straight into the
 * synthetic view properties. The internal notActivity, yesTradeActivity and yesOpenNumActivity
 * fill the same activity card in three modes, and the salesman role, checked on each response,
 * narrows menus and swaps statistics fields.
 */
package com.xs.wfm.ui.main.fragment

import android.Manifest
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.xs.template.base.BaseFragment
import com.xs.template.ext.click
import com.xs.template.ext.drawable
import com.xs.template.ext.hide
import com.xs.template.ext.inflate
import com.xs.template.ext.setDrawableEnd
import com.xs.template.ext.show
import com.xs.template.utils.AmountUtil
import com.xs.template.utils.DateUtils
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.base.App
import com.xs.wfm.base.EnvironmentManager
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.base.XsConstant
import com.xs.wfm.bean.AdvertisingRequest
import com.xs.wfm.bean.HomeMenuData
import com.xs.wfm.bean.HomeTradeInfo
import com.xs.wfm.bean.HomeTradeRequest
import com.xs.wfm.bean.NoticeInfoListResponseBean
import com.xs.wfm.bean.OpenActBean
import com.xs.wfm.bean.OpenNumDataBean
import com.xs.wfm.bean.Page
import com.xs.wfm.bean.TbAgentStarActivity
import com.xs.wfm.bean.TradeDataBean
import com.xs.wfm.ui.LocationTencentManager
import com.xs.wfm.ui.advertising.AdvertisingModel
import com.xs.wfm.ui.main.MainCoreActivity
import com.xs.wfm.util.DownloadSaveImg
import com.xs.wfm.util.ScreenUtil
import com.xs.wfm.util.isOrgLvl1
import com.xs.wfm.util.isSalesmanRole
import com.xs.wfm.webview.WfmWebviewActivity
import com.xs.wfm.widget.CommonDialog

import java.io.File
import java.math.BigDecimal

import kotlinx.android.synthetic.main.layout_fragment_home_v2.*
import kotlinx.android.synthetic.main.view_level_trading_fenrun.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class HomeFragmentV2 : BaseFragment(), EasyPermissions.PermissionCallbacks, TencentLocationListener {
    companion object {
        const val TAG = "HomeFragmentV2"
    }

    /**
     * Created in initView from the attached activity's application. If initView runs with no
     * activity, this and the other two lateinit models stay unset, and the first call on them
     * throws.
     */
    private lateinit var mModel: MessageModel
    private lateinit var advertisingModel: AdvertisingModel
    internal lateinit var viewModel: HomeViewModelV2
    /**
     * Rebuilt from scratch on every menu response, because fetchMenuList runs both in initView and
     * in every onResume.
     */
    private var menuList = mutableListOf<HomeMenuData>()
    /**
     * Holds exactly two cards after each statistics response: trade amount, then new merchants.
     */
    private var tradeList = mutableListOf<HomeTradeInfo>()
    private val adapterTop = TopMenuAdapter(this)
    private val adapterTrade = TradeAdapter()
    /**
     * Last promotion-activity response. The banner click reads it at tap time, so the tap uses the
     * newest acNo rather than the one from when the listener was set.
     */
    var starActivityData: TbAgentStarActivity? = null
    /**
     * Makes setUserVisibleHint skip getAct on the first visible call, since onResume already
     * requests the activity card.
     */
    var isFirstVisible = true
    private val adapterPopularActivities = PopularActivitiesAdapter(this)


    /**
     * Chooses between two dialogs. If any denied permission was marked "don't ask again", only the
     * system settings screen can grant it, so the settings dialog is shown with RC_SETTINGS.
     * Otherwise a plain notice is shown and the request can be asked again later.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        val rationale = getString(R.string.rationale_location)
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                    .setRationale(rationale)
                    .setTitle("温馨提示")
                    .setNegativeButton("取消")
                    .setPositiveButton("前往设置")
                    .setRequestCode(XsConstant.PermissionSelectCode.RC_SETTINGS)
                    .build()
                    .show()
        } else {
            AlertDialog.Builder(requireActivity())
                    .setTitle("温馨提示")
                    .setMessage("拒绝相关权限将导致部分功能无法进行正常操作")
                    .setPositiveButton("我知道了", null)
                    .create()
                    .show()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding the result here is what lets EasyPermissions call onPermissionsGranted,
        // onPermissionsDenied and the annotated getLocation.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun getLayoutId() = R.layout.layout_fragment_home_v2

    override fun initView(view: View) {
        // 订阅 "userinfo" 事件；视图重建时不重复注册
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        activity?.let {
            // AndroidViewModelFactory.create builds a fresh instance on each call, not one kept in
            // a ViewModelStore, so a recreated view gets new models.
            viewModel = ViewModelProvider.AndroidViewModelFactory(it.application).create(HomeViewModelV2::class.java)
            mModel = ViewModelProvider.AndroidViewModelFactory(it.application).create(MessageModel::class.java)
            advertisingModel = ViewModelProvider.AndroidViewModelFactory(it.application).create(AdvertisingModel::class.java)
        }
        initMenuRecyclerView()
        initTradeRecyclerView()
        initPopularActivities()
        jPush()
        queryAgentBasicInfo()
        fetchMenuList()
        getNewestMessage()
        getLocation()
        // The start-page ad, the interstitial dialog and popular activities all use
        // AdvertisingModel with the same first code and differ only in the second code ("01",
        // "02", "04").
        getStartPageAd()
        // 插屏广告
        chapingDialog()
        getBanner()
        getPopularActivities()

        getUpgrateAc()

        fl_message_count.click {
            activity?.startActivity<MessageCenterActivity>()
        }

        boardLayouParent.click { 
            (activity as MainCoreActivity?)?.switchIndex(2)
        }

        // Asks for the first page of ten notices; NoticeCallback receives the fragment so it can
        // update this screen.
        mModel.queryPageData(Page(page = 1, pageSize = 10), NoticeCallback(this), ErrorMessageCallback())

        boardLayou1.click {
            // Inflated with a null parent, so the popup content has no layout params until the
            // PopupWindow wraps it.
            val linearLayout = LayoutInflater.from(activity).inflate(R.layout.layout_highlight,null) as LinearLayout
            val popupWindow = PopupWindow(linearLayout,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,true).apply {
                // Set together with isOutsideTouchable so that a tap outside the popup closes it.
                setBackgroundDrawable(BitmapDrawable())
                isOutsideTouchable = true
            }
            // Measuring with 0,0 (unspecified) gives the content height before it is shown, which
            // the vertical centering needs.
            linearLayout.measure(0,0)
            val measureHeight = linearLayout.measuredHeight
            val location = IntArray(2)
            boardLayou1.getLocationOnScreen(location)
            // Places the popup 2dp to the right of boardLayou1, with both centers on one line.
            // Example: top 500, height 40, popup height 60 gives y = 500 + 20 - 30 = 490.
            popupWindow.showAtLocation(boardLayou1,Gravity.NO_GRAVITY,location[0] + boardLayou1.width + ScreenUtil.dp2px(2f),location[1] + boardLayou1.height/2 - measureHeight/2)
        }
    }

    private fun getBanner() {
        // Shows the banner pager only for a non-empty list. This also ensures initBannerImg never
        // divides by a zero size.
        viewModel.queryNoticeInfoList {
            KLog.d(TAG, "size = ${it?.size}")
            if (!it.isNullOrEmpty()) {
                bannerViewPager.show()
                initBannerImg(it)
            } else {
                bannerViewPager.hide()
            }
        }
    }

    private fun getUpgrateAc() {
        // Promotion flow: upgradeAcFlag "1" reveals the banner. Only showStatus "1" leads to a
        // dialog. Then rankStatus "1" shows the level-one dialog when validLvl is "1" and the
        // success dialog otherwise, and rankStatus "2" shows the failure dialog. Any other value
        // shows nothing.
        viewModel.getUpgradeAcInfo {
            starActivityData = it
            Log.d(TAG, "getUpgradeAcInfo() starActivityData:${starActivityData}")
            if (it?.upgradeAcFlag == "1") {
                ivHomeBanner?.show()
            }
            when (it?.showStatus) {
                "1" -> {
                    when (it?.agentStarChangeLog?.rankStatus) {
                        "1" -> {
                            // 显示晋升成功弹框
                            if (it?.agentStarChangeLog?.validLvl == "1"){
                                showLevelOneDialog(it)
                            }else {
                                showPromoteSuccessDialog(it)
                            }
                        }
                        "2" -> {
                            Log.d(TAG, "getUpgrateAc() called；agentStarChangeLog${it?.agentStarChangeLog?.rankStatus}")
                            // 显示晋升失败弹框
                            showPromoteFailDialog()
                        }
                    }
                }
            }
        }
        // The listener is attached right away, before the response arrives. It takes effect only
        // once ivHomeBanner is visible.
        ivHomeBanner.click {
            val appId = Uri.encode(XsConstant.AppConfig.appId)
            val acNo = Uri.encode(starActivityData?.acNo)
            Log.d(TAG, "getUpgradeAcInfo() called:acNo$${starActivityData}")
            val url =
                H5UrlRouter.url(UrlEnum.AGENT_PROMOTE_ACTIVITY) + "&acNo=${acNo}&appId=${appId}"
            requireActivity().startActivity<WfmWebviewActivity>("url" to url)
        }
    }

    // 显示晋升成功弹框
    private fun showPromoteSuccessDialog(starActivity: TbAgentStarActivity?) {

        // Both false flags are passed to CommonDialog as given. PromoteSuccessDialogBinder gets
        // this fragment and the activity data to fill the layout.
        CommonDialog(requireActivity(), R.style.UenCommonDialog, R.layout.dia_service_promote_success, false, false)
            .handle(PromoteSuccessDialogBinder(this,starActivity))
            .show()
    }

    // 显示晋升失败弹框
    private fun showPromoteFailDialog() {
        Log.d(TAG, "showPromoteFailDialog() called")
        CommonDialog(requireActivity(), R.style.UenCommonDialog, R.layout.dia_service_promote_fail, false, false)
            .handle(PromoteFailDialogBinder(this))
            .show()
    }

    // 显示服务商为一星的情况
    private fun showLevelOneDialog(starActivity: TbAgentStarActivity?) {
        // The award is formatted with thousands separators before the dialog is built, so the
        // binder receives display text rather than a raw amount.
        val awardAmount = AmountUtil.formatAmountWithComma(starActivity?.agentStarChangeLog?.awardAmount)
        CommonDialog(
            requireActivity(),
            R.style.UenCommonDialog,
            R.layout.dia_service_promote_lv1,
            false,
            false
        ).handle(LevelOneDialogBinder(this, starActivity, awardAmount))
            .show()
    }

    private fun getNewestMessage() {
        mModel.selectNewNotice {
            // Null entries are removed first, so both the callback and it[0] see only real
            // notices. With an empty list, rlNnewestMessage keeps whatever visibility it had.
            it?.filterNotNull()?.let {
                NewestMessageCallback(this)(it)
                if (it.size > 0){
                    rlNnewestMessage.show()
                    tvMessage.text = it[0].noticeContent
                }
            }
        }
    }

    /**
     * The request code must be the same here and in requestPermissions so EasyPermissions runs
     * getLocation again once the permission is granted.
     */
    @AfterPermissionGranted(XsConstant.PermissionSelectCode.RC_LOCATION)
    private fun getLocation() {
        // Without the permission, this requests it and returns. After a grant, the annotation
        // calls this method again, and the second pass reaches the location request.
        if (!EasyPermissions.hasPermissions(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_location), XsConstant.PermissionSelectCode.RC_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            return
        }
        // A single location fix is requested on the main looper, so onLocationChanged runs on the
        // UI thread.
        LocationTencentManager.getInstance().requestSingleFreshLocation(null, this, Looper.getMainLooper())
    }


    private fun initMenuRecyclerView() {
        // Four columns of menu entries.
        val manager = GridLayoutManager(requireActivity(), 4)
        rv_home.layoutManager = manager
        rv_home.adapter = adapterTop
    }

    private fun initTradeRecyclerView() {
        val manager = LinearLayoutManager(requireActivity())
        manager.orientation = LinearLayoutManager.HORIZONTAL
        rv_home_trade.layoutManager = manager
        rv_home_trade.adapter = adapterTrade
    }


    override fun onResume() {
        super.onResume()
        KLog.d(TAG, "onResume -----------")
        // Order matters only for display; each request updates its own views when its response
        // arrives.
        refreshRequest()
        fetchMenuList()
        getMessageCount()
        getAct()
        getH5Resource()
    }

    private fun getH5Resource() {
        viewModel.getH5Resource()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        KLog.d(TAG, "isVisibleToUser = $isVisibleToUser")
        // Calls getAct only on visible transitions after the first, then clears the flag for good.
        if (isVisibleToUser) {
            if (!isFirstVisible) {
                getAct()
            }
            isFirstVisible = false
        }
    }

    private fun getMessageCount() {
        mModel.selectUnreadNoticeNub {
            // Null or zero hides the badge. Examples: 5 shows "5", 150 shows "99+".
            if (it != null && it > 0) {
                tv_message_count.show()
                if (it > 99) {
                    tv_message_count.text = "99+"
                } else {
                    tv_message_count.text = it.toString()
                }
            } else {
                tv_message_count.hide()
            }
        }
    }


    private fun refreshRequest() {
        // Cleared here and again inside the callback, so the list never keeps old cards while a
        // request is pending or when several overlap.
        tradeList.clear()

        // The request covers today's date in the device's local calendar.
        val requestDate = DateUtils.formatDateTimeMill(System.currentTimeMillis(), "yyyy-MM-dd")
        viewModel.queryHomeStatistics(HomeTradeRequest(requestDate)) {
            // Salesmen get the salesman fields and "-" for both income values. Other roles get
            // team totals and earnings. Commas are stripped before AmountUtil reformats them, so
            // "1,234.5" is parsed as 1234.5.
            if (isSalesmanRole()) {
                todayTradeAmountTv.text = AmountUtil.formatAmountWithComma(it?.salesmanTodayTotalTradeAmt?.replace(",",""))
                todayAddedShopNumTv.text = it?.salesmanTodayMerchantCount ?: "0"//今日新增商户数
                yesterDayIncomeTv.text = "-"
                monthlyTradeAmountTv.text = AmountUtil.formatAmountWithComma(it?.salesmanMonthTotalTradeAmt?.replace(",",""))
                monthlyAddedShopNumTv.text = it?.salesmanMonthMerchantCount ?: "0"//本月新增商户数
                monthlyIncomeTv.text = "-"
            } else {
                todayTradeAmountTv.text = AmountUtil.formatAmountWithComma(it?.todayTotalTradeAmt?.replace(",",""))
                todayAddedShopNumTv.text = it?.merchantCount ?: "0"
                yesterDayIncomeTv.text = AmountUtil.formatAmountWithComma(it?.yesTerDayEarnings?.replace(",",""))
                monthlyTradeAmountTv.text = AmountUtil.formatAmountWithComma(it?.monthTotalTradeAmt?.replace(",",""))
                monthlyAddedShopNumTv.text = it?.monthMerchantCount ?: "0"
                monthlyIncomeTv.text = AmountUtil.formatAmountWithComma(it?.monthEarnings?.replace(",",""))
            }
            // Set for both roles from the same field.
            shanghuName.text = it?.orgName

            tradeList.clear()
            val tradeAmountInfo = when {
                isSalesmanRole() -> {
                    val todayStr =
                        if ((it?.salesmanTodayTotalTradeAmt?.replace(",","")?.toDouble() ?: 0.0) > 0) {
                            "¥" + AmountUtil.formatAmountWithComma(it?.salesmanTodayTotalTradeAmt?.replace(",",""))
                        } else {
                            "¥" + AmountUtil.formatAmountWithComma(it?.salesmanTodayTotalTradeAmt?.replace(",",""))
                        }
                    val yesTerDayStr =
                        if ((it?.salesmanYestTotalTradeAmt?.replace(",","")?.toDouble() ?: 0.0) > 0) {
                            "昨日交易额 ¥" + AmountUtil.formatAmountWithComma(it?.salesmanYestTotalTradeAmt?.replace(",",""))
                        } else {
                            "昨日交易额 ¥" + AmountUtil.formatAmountWithComma(it?.salesmanYestTotalTradeAmt?.replace(",",""))
                        }
                    HomeTradeInfo(
                        "01",
                        "今日交易额",
                        todayStr,
                        yesTerDayStr,
                        "*统计团队总的交易额（包含团队和直营）"
                    )
                }
                else -> {
                    // In this branch, zero or negative amounts are shown without the "¥" prefix,
                    // and positive ones get it.
                    val todayStr =
                        if ((it?.todayTotalTradeAmt?.replace(",","")?.toDouble() ?: 0.0) > 0) {
                            "¥" + AmountUtil.formatAmountWithComma(it?.todayTotalTradeAmt?.replace(",",""))
                        } else {
                            AmountUtil.formatAmountWithComma(it?.todayTotalTradeAmt?.replace(",",""))
                        }
                    val yesTerDayStr =
                        if ((it?.yestTotalTradeAmt?.replace(",","")?.toDouble() ?: 0.0) > 0) {
                            "昨日交易额 ¥" + AmountUtil.formatAmountWithComma(it?.yestTotalTradeAmt?.replace(",",""))
                        } else {
                            "昨日交易额 " + AmountUtil.formatAmountWithComma(it?.yestTotalTradeAmt?.replace(",",""))
                        }
                    HomeTradeInfo(
                        "01",
                        "今日交易额",
                        todayStr,
                        yesTerDayStr,
                        "*统计团队总的交易额（包含团队和直营）"
                    )
                }
            }
            // The second card's footer count comes from different fields per role: yesterday's
            // merchant count for salesmen, agentCount for others. Both fall back to "0" when null.
            val count = if (isSalesmanRole()) {
                if (it?.salesmanYestMerchantCount != null) it?.salesmanYestMerchantCount else "0"
            } else {
                if (it?.agentCount != null) it?.agentCount else "0"
            }
            val newMerchantInfo = when {
                isSalesmanRole() -> {
                    val todayStr = "${it?.salesmanTodayMerchantCount ?: "0"}"
                    val yesTerDayStr = "昨日新增商户数 $count"
                    HomeTradeInfo(
                        "02",
                        "今日新增商户数",
                        todayStr,
                        yesTerDayStr,
                        "*统计团队总的交易额（包含团队和直营）"
                    )
                }
                else -> {
                    val todayStr = "${it?.merchantCount ?: "0"}"
                    val yesTerDayStr = "今日新增服务商数 $count"
                    HomeTradeInfo(
                        "02",
                        "今日新增商户数",
                        todayStr,
                        yesTerDayStr,
                        "*统计团队总的交易额（包含团队和直营）"
                    )
                }
            }
            // The order fixes the card order in the horizontal list: trade amount first ("01"),
            // then new merchants ("02").
            tradeList.add(tradeAmountInfo)
            tradeList.add(newMerchantInfo)
            adapterTrade.setData(tradeList)
        }
    }

    private fun queryAgentBasicInfo() {
        // Re-run whenever a "userinfo" EventBus event arrives, through event().
        viewModel.queryAgentBasicInfo(AgentBasicInfoCallback, ErrorMessageCallback())
    }

    private fun fetchMenuList(){
        viewModel.menuList({
            menuList.clear()
            it?.let {
                // Salesmen keep only the five named menus, in server order. Other roles keep every
                // menu except "我的活动", which needs isOrgLvl1(), and then get a local "业务员管理" entry
                // added at the end.
                if (isSalesmanRole()) {
                    for(menu in it){
                        // 环境 1 下把菜单链接改为 uat- 域名
                        if (EnvironmentManager.currentEnvironment == 1){
                            menu.menuLink?.let {
                                if (menu.menuLink!!.contains( "https://wfm")){
                                    val urlParts = menu.menuLink!!.split("://")
                                    menu.menuLink = "${urlParts[0]}://uat-${urlParts[1]}"
                                }
                            }
                        }
                       when(menu.menuName) {
                           "代开商户", "发展商户", "我的商户", "收款机具","每日一推"-> menuList.add(menu)
                       }
                    }
                    adapterTop.setData(menuList)
                } else {
                    for(menu in it){
                        // 环境 1 下把菜单链接改为 uat- 域名
                        if (EnvironmentManager.currentEnvironment == 1){
                            menu.menuLink?.let {
                                if (menu.menuLink!!.contains( "https://wfm")){
                                    val urlParts = menu.menuLink!!.split("://")
                                    menu.menuLink = "${urlParts[0]}://uat-${urlParts[1]}"
                                }
                            }
                        }
                        when(menu.menuName) {
                            "我的活动" -> if (isOrgLvl1()) menuList.add(menu)
                            else -> menuList.add(menu)
                        }
                    }
                    // This entry has only a name and a local icon; its other fields keep the
                    // HomeMenuData defaults.
                    val bean = HomeMenuData(menuName="业务员管理",menuLocalIcon = R.drawable.ic_saleman_manager)
                    menuList.add(bean)
                    adapterTop.setData(menuList)
                }
            }
        },ErrorMessageCallback())
    }

    private fun initBannerImg(data: List<NoticeInfoListResponseBean>) {
        // The pager is taken out of its parent and put back at the same index around the adapter
        // swap, so the layout position is kept.
        val parent: ViewGroup = bannerViewPager.parent as ViewGroup
        val index: Int = parent.indexOfChild(bannerViewPager)
        parent.removeView(bannerViewPager) //先移除自身
        if (activity != null) {
            bannerViewPager.adapter = BannerPagerAdapter(activity!!, data)
        }
        //设置BannerViewPager中间位置开始。相当于设置中间位置为第0页
        val cycleCenterPoint = Int.MAX_VALUE / 2 / data.size * data.size //中间位置的页面位置必须能整除实例图片大小
        bannerViewPager.currentItem = cycleCenterPoint
        parent.addView(bannerViewPager, index) //添加回去

    }

    /**
     * Delivered on the main thread. Any string other than "userinfo" is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun event(event: String) {
        when (event) {
            "userinfo" -> queryAgentBasicInfo()
        }
    }

    /**
     * 插屏广告
     */
    private fun chapingDialog() {
        // ChapingDialogCallback receives the fragment and handles the response.
        advertisingModel.queryAdvertisementInfo(AdvertisingRequest("2", "02"), ChapingDialogCallback(this))
    }

    /**
     * 开屏广告
     */
    private fun getStartPageAd() {
        advertisingModel.queryAdvertisementInfo(AdvertisingRequest("2", "01")) {
            KLog.d(TAG, "size = ${it?.size}")
            // An empty list or a blank image URL both reset the cached ad. The ad.jpg file in the
            // cache directory is deleted, and all four ad preference keys are set to empty
            // strings.
            if (it.isNullOrEmpty()) {
                val adImageFile = File(App.instance.cacheDir.path + "/ad.jpg")
                KLog.d(TAG, "adImageFile = ${adImageFile.absolutePath}")
                if (adImageFile.exists()) {
                    adImageFile.delete()
                }
                SpHelper.saveValue("ad_path", "")
                SpHelper.saveValue("ad_link", "")
                SpHelper.saveValue("ad_top_tab_state", "")
                SpHelper.saveValue("ad_top_tab_name", "")
            } else {
                val bean = it[0]
                if (bean.advertisementImgUrl.isNullOrBlank()) {
                    val adImageFile = File(App.instance.cacheDir.path + "/ad.jpg")
                    KLog.d(TAG, "adImageFile = ${adImageFile.absolutePath}")
                    if (adImageFile.exists()) {
                        adImageFile.delete()
                    }
                    SpHelper.saveValue("ad_path", "")
                    SpHelper.saveValue("ad_link", "")
                    SpHelper.saveValue("ad_top_tab_state", "")
                    SpHelper.saveValue("ad_top_tab_name", "")
                } else {
                    // Only the link, tab state and tab name are saved here, with null stored as
                    // "". This method never writes ad_path itself.
                    downloadImgImpl(bean.advertisementImgUrl)
                    SpHelper.saveValue("ad_link", bean.jumpInfo ?: "")
                    SpHelper.saveValue("ad_top_tab_state", bean.primordialTopTabState ?: "")
                    SpHelper.saveValue("ad_top_tab_name", bean.topTabStateName ?: "")
                }
            }
        }
    }

    private fun downloadImgImpl(adPic: String?) {
        // Skips the download when the stored ad_path already equals the new URL. Otherwise the old
        // ad.jpg is deleted first, and a failed delete is only logged.
        if (SpHelper.getString("ad_path", "") != adPic) {
            try {
                val adImageFile = File(App.instance.cacheDir.path + "/ad.jpg")
                KLog.d(TAG, "adImageFile = ${adImageFile.absolutePath}")
                if (adImageFile.exists()) {
                    adImageFile.delete()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            DownloadSaveImg.downloadImg(requireActivity(), adPic)
        }
    }

    private fun initPopularActivities() {
        // Two columns of popular-activity tiles.
        val manager = GridLayoutManager(requireActivity(), 2)
        rv_popular_activities.layoutManager = manager
        rv_popular_activities.adapter = adapterPopularActivities
    }

    private fun getPopularActivities() {
        advertisingModel.queryAdvertisementInfo(AdvertisingRequest("2", "04")) {
            KLog.d(TAG, "size = ${it?.size}")
            // The whole section is hidden when no activities come back.
            if (it.isNullOrEmpty()) {
                ll_popular_activities.hide()
            } else {
                ll_popular_activities.show()
                adapterPopularActivities.setData(it)

            }
        }
    }



    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the guarded registration in initView, so this fragment stops getting events
        // once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    internal fun getAct() {
        // GetActCallback gets the fragment, and the internal card methods below fill the activity
        // section from its data.
        viewModel.haveActQuery(GetActCallback(this))
    }

    internal fun notActivity(data: OpenActBean?) {
        // Shows the "not joined" card collapsed: ll_down_a is visible, and the rule list and
        // ll_up_a are hidden.
        ll_not_activity.show()
        ll_activity.hide()
        ll_down_a.show()
        ll_level.hide()
        ll_up_a.hide()
        tv_acName.text = data?.acName
        // Listeners are set again on every call, so each one replaces the previous one instead of
        // adding to it.
        tv_immediately_join.click(NotActivityClickListener(this))
        // ll_down_a expands the rule list and ll_up_a collapses it; each hides itself and shows
        // the other.
        ll_down_a.click {
            it.hide()
            ll_level.show()
            ll_up_a.show()
        }
        ll_up_a.click {
            it.hide()
            ll_level.hide()
            ll_down_a.show()
        }
        // Old rows are removed first, so a repeated getAct does not duplicate rule rows.
        ll_level_content.removeAllViews()
        data?.actRuleList?.forEach {
            val view = activity?.inflate(R.layout.view_level_trading_fenrun)
            view?.v_level?.text = it.level
            // Each row shows the level, the minimum volume as ">" plus AmountUtil's integer
            // format, and the reward share.
            view?.v_trading?.text = ">" + AmountUtil.formatInteger(it.minTradingVolume)
            view?.v_fenrun?.text = it.rewardProfitSharing
            ll_level_content.addView(view)
        }
    }

    internal fun yesTradeActivity(data: TradeDataBean?) {
        // Trade-volume mode. The card starts collapsed with the down arrow, and tv_bottom stays
        // hidden even when expanded.
        ll_not_activity.hide()
        ll_activity.show()
        tv_reward_rules.setDrawableEnd(activity?.drawable(R.drawable.ic_down_a))
        ll_level_act.hide()
        tv_bottom.hide()
        iv_activity_type.setImageResource(R.drawable.ic_activity_2)
        iv_level.setImageResource(getLevel(data?.currLevel))
        tv_trading_volume.text = "交易量${data?.currSumTradeAmt}"
        tv_total.text = "/${data?.nextLevelAmt}"
        tv_month_earnings.text = "${AmountUtil.formatAmountWithComma(data?.profitAmt)}元"
        tv_trading_volume_label.text = "交易量(月)"
        tv_reward_fenrun_label.text = "奖励分润"
        try {
            // Progress uses a scale of 10000 so that div's four decimals fit exactly. Example:
            // 2500 / 10000 = 0.25 gives 2500. 12000 / 10000 = 1.2 caps at 10000. 1 / 3 = 0.3333
            // gives 3333.
            progressBar?.max = 10000
            if (div(data?.currSumTradeAmt, data?.nextLevelAmt) >= 1) {
                progressBar?.progress = 10000
            } else {
                progressBar?.progress = (div(data?.currSumTradeAmt, data?.nextLevelAmt) * 10000).toInt()
            }
        } catch (e: Exception) {
            progressBar?.max = 10000
            progressBar?.progress = 0
        }

        ll_reward_rules.click {
            // The arrow icon follows the rules panel: up when expanded, down when collapsed.
            if (ll_level_act.visibility == View.GONE) {
                ll_level_act.show()
                tv_reward_rules.setDrawableEnd(activity?.drawable(R.drawable.ic_up_a))
            } else {
                ll_level_act.hide()
                tv_reward_rules.setDrawableEnd(activity?.drawable(R.drawable.ic_down_a))
            }
        }

        ll_level_content_act.removeAllViews()
        data?.actRuleList?.forEach {
            val view = activity?.inflate(R.layout.view_level_trading_fenrun)
            view?.v_level?.text = it.level
            view?.v_trading?.text = ">" + AmountUtil.formatInteger(it.minTradingVolume)
            view?.v_fenrun?.text = it.rewardProfitSharing
            ll_level_content_act.addView(view)
        }
    }

    internal fun yesOpenNumActivity(data: OpenNumDataBean?) {
        // Account-opening mode. It works like yesTradeActivity but uses open counts, and tv_bottom
        // shows the remark together with the expanded rules.
        ll_not_activity.hide()
        ll_activity.show()
        tv_reward_rules.setDrawableEnd(activity?.drawable(R.drawable.ic_down_a))
        ll_level_act.hide()
        tv_bottom.hide()
        iv_activity_type.setImageResource(R.drawable.ic_activity_3)
        iv_level.setImageResource(getLevel(data?.currLevel))
        tv_trading_volume.text = "开户数${data?.currOpenNum}"
        tv_total.text = "/${data?.nextLevelOpenNum}"
        tv_month_earnings.text = "${AmountUtil.formatAmountWithComma(data?.profitAmt)}元"
        tv_trading_volume_label.text = "开户数"
        tv_reward_fenrun_label.text = "单商户奖励金额"
        tv_bottom.text = data?.remark
        try {
            progressBar?.max = 10000
            // Same 10000 scale as the trade mode. Example: 3 of 10 accounts is 0.3, which gives
            // progress 3000.
            if (div(data?.currOpenNum, data?.nextLevelOpenNum) >= 1) {
                progressBar?.progress = 10000
            } else {
                progressBar?.progress = (div(data?.currOpenNum, data?.nextLevelOpenNum) * 10000).toInt()
            }
        } catch (e: Exception) {
            progressBar?.max = 10000
            progressBar?.progress = 0
        }

        ll_reward_rules.click {
            if (ll_level_act.visibility == View.GONE) {
                ll_level_act.show()
                tv_bottom.show()
                tv_reward_rules.setDrawableEnd(activity?.drawable(R.drawable.ic_up_a))
            } else {
                ll_level_act.hide()
                tv_bottom.hide()
                tv_reward_rules.setDrawableEnd(activity?.drawable(R.drawable.ic_down_a))
            }
        }

        ll_level_content_act.removeAllViews()
        data?.actRuleList?.forEach {
            val view = activity?.inflate(R.layout.view_level_trading_fenrun)
            view?.v_level?.text = it.level
            // Rows here use minMerNum and rewardAmt instead of trading volume and profit share.
            view?.v_trading?.text = ">" + AmountUtil.formatInteger(it.minMerNum)
            view?.v_fenrun?.text = it.rewardAmt
            ll_level_content_act.addView(view)
        }
    }

    /**
     * Maps "LV.1" through "LV.20" to their badge drawables. Null or any other string, such as
     * "LV.0" or "LV.21", falls back to level_0.
     */
    private fun getLevel(level: String?): Int {
        return when (level) {
            "LV.20" -> R.drawable.level_20
            "LV.19" -> R.drawable.level_19
            "LV.18" -> R.drawable.level_18
            "LV.17" -> R.drawable.level_17
            "LV.16" -> R.drawable.level_16
            "LV.15" -> R.drawable.level_15
            "LV.14" -> R.drawable.level_14
            "LV.13" -> R.drawable.level_13
            "LV.12" -> R.drawable.level_12
            "LV.11" -> R.drawable.level_11
            "LV.10" -> R.drawable.level_10
            "LV.9" -> R.drawable.level_9
            "LV.8" -> R.drawable.level_8
            "LV.7" -> R.drawable.level_7
            "LV.6" -> R.drawable.level_6
            "LV.5" -> R.drawable.level_5
            "LV.4" -> R.drawable.level_4
            "LV.3" -> R.drawable.level_3
            "LV.2" -> R.drawable.level_2
            "LV.1" -> R.drawable.level_1
            else -> R.drawable.level_0
        }
    }

    fun div(v1: String?, v2: String?): Double {
        // Null or blank input on either side returns 0.0 instead of throwing, which leaves the
        // progress bar empty.
        if (v1.isNullOrBlank() || v2.isNullOrBlank()) {
            return 0.0
        }
        val b1 = BigDecimal(v1)
        val b2 = BigDecimal(v2)
        // Rounds the quotient half-up to four decimals, so "1"/"3" gives 0.3333. A zero divisor or
        // a non-numeric string throws, and callers catch that.
        return b1.divide(b2, 4, BigDecimal.ROUND_HALF_UP).toDouble()
    }

    private fun jPush() {
        // JPushCallback handles the result of binding the registration id.
        viewModel.jPushRegistrationIdBind(JPushCallback())
    }

    override fun onLocationChanged(tencentLocation: TencentLocation?, error: Int, reason: String?) {
        // The fix is stored in shared config whatever the error code is, so a failed fix is saved
        // as well.
        XsConstant.AppConfig.mLocation.setLocationData(tencentLocation)
        Log.e(TAG, "error = $tencentLocation  ,reason = $reason ")
    }

    override fun onStatusUpdate(name: String?, status: Int, desc: String?) {
        Log.e(TAG, "name = $name  ,status = $status ,desc = $desc")
    }


}
