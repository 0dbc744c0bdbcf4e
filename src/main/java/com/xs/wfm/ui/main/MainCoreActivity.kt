/*
 * Hosts the app's main screen: a non-swipeable pager of prebuilt fragments, driven by a row of
 * bottom tabs. Each tab click goes through switchIndex, which recolors every tab label and icon,
 * reapplies the transparent status and navigation bar setup, and jumps the pager without
 * animation. Initial setup runs in initView, where any "page" extra from the launching intent
 * overrides the default first tab. It also handles a double back press to exit, and listens for a
 * "forced_offline" event that clears stored login data and opens the login screen once.
 */
package com.xs.wfm.ui.main

import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProvider

import com.gyf.immersionbar.ImmersionBar
import com.xs.template.UenApp
import com.xs.template.base.BaseFragment
import com.xs.template.config.AppConfig
import com.xs.template.ext.click
import com.xs.template.ext.showToast
import com.xs.template.utils.KLog
import com.xs.template.utils.SpHelper
import com.xs.wfm.R
import com.xs.wfm.base.DataCacheManager
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.ui.login.LoginActivity
import com.xs.wfm.ui.login.LoginViewModel
import com.xs.wfm.ui.main.fragment.AchievementFragment
import com.xs.wfm.ui.main.fragment.HomeFragmentV2
import com.xs.wfm.ui.main.fragment.HuodongFragment
import com.xs.wfm.ui.main.fragment.MineFragmentV2
import com.xs.wfm.util.NavigationBarUtils
import com.zackratos.ultimatebarx.ultimatebarx.UltimateBarX
import com.zackratos.ultimatebarx.ultimatebarx.bean.BarConfig

import kotlinx.android.synthetic.main.layout_main_core_activity.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class MainCoreActivity : UenLoadingActivity() {

    /**
     * Counts "forced_offline" events, so only the first one runs the logout steps.
     */
    private var forcedOfflineCount = 0
    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private var exitTime: Long = 0
    private var lastPotion = 0

    /**
     * The pager serves these same instances on every request, in this order.
     */
    private val fragments: ArrayList<BaseFragment> = arrayListOf(
        HomeFragmentV2(),
        HuodongFragment(),
        AchievementFragment(),
        MineFragmentV2()
    )

    /**
     * Calls the factory's create directly, so no ViewModelStore holds the instance. The lazy block
     * builds one per activity object on first use.
     */
    private val viewModel: LoginViewModel by lazy {
        ViewModelProvider.AndroidViewModelFactory(application)
            .create(LoginViewModel::class.java)
    }

    override fun bindLayout() = R.layout.layout_main_core_activity

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is in place before the base class's creation code
        // runs.
        setFullScreen(true)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        hideTitle()
        initStatusBarColor(0)
        initNavigator()
        initViewPager()

        setSwipeBackEnable(false)

        // Runs after initViewPager has already selected index 0. A "page" extra therefore
        // overrides that, and an absent extra reselects 0.
        intent?.getIntExtra("page", 0)?.let { switchIndex(it) }

        viewModel.refreshFetch()

    }

    private fun initNavigator() {
        ll_home_main.click { switchIndex(0) }
        ll_huodong_main.click { switchIndex(1) }
        ll_shop_main.click { switchIndex(2) }
        ll_friends_main.click { switchIndex(3) }
        ll_mine_main.click { switchIndex(4) }
    }

    private fun initViewPager() {
        // Keeps every page alive off screen, so switching tabs does not recreate fragment views.
        viewPager.offscreenPageLimit = fragments.size
        // Turns off swiping, so the tabs are the only way to change pages.
        viewPager.setCanScroll(false)
        viewPager.adapter = PagerAdapter(supportFragmentManager)

        switchIndex(0)
    }

    /**
     * Each case turns on exactly one tab's highlighted text and icon and turns off the rest. Any
     * position outside 0..4 leaves the tab visuals unchanged but still moves the pager.
     */
    fun switchIndex(position: Int) {
        when (position) {
            0 -> {
                homeCheck(true)
                huodongCheck(false)
                shopCheck(false)
                friendsCheck(false)
                mineCheck(false)
            }

            1 -> {
                homeCheck(false)
                huodongCheck(true)
                shopCheck(false)
                friendsCheck(false)
                mineCheck(false)
            }
            2 -> {
                homeCheck(false)
                huodongCheck(false)
                shopCheck(true)
                friendsCheck(false)
                mineCheck(false)
            }
            3 -> {
                homeCheck(false)
                huodongCheck(false)
                shopCheck(false)
                friendsCheck(true)
                mineCheck(false)
            }
            4 -> {
                homeCheck(false)
                huodongCheck(false)
                shopCheck(false)
                friendsCheck(false)
                mineCheck(true)
            }
        }

        lastPotion = position
        initStatusBarColor(position)
        // Passing false jumps to the page without the scroll animation.
        viewPager.setCurrentItem(position, false)
    }


    private fun homeCheck(focus: Boolean) {
        changeTvColor(tv_home_main, focus)

        if (focus) {
            iv2_home_main.setImageResource(R.drawable.ic_main_1_home1)
        } else {
            iv2_home_main.setImageResource(R.drawable.ic_main_1_home2)
        }

    }

    private fun huodongCheck(focus: Boolean) {
        changeTvColor(tv_huodong_main, focus)
        if (focus) {
            iv_huodong_main.setImageResource(R.drawable.ic_huodong_1_home1)
        } else {
            iv_huodong_main.setImageResource(R.drawable.ic_huodong_1_home2)
        }

    }

    private fun shopCheck(focus: Boolean) {
        changeTvColor(tv_shop_main, focus)
        if (focus) {
            iv_shop_main.setImageResource(R.drawable.ic_main_2_achievement1)
        } else {
            iv_shop_main.setImageResource(R.drawable.ic_main_2_achievement2)
        }
    }

    private fun friendsCheck(focus: Boolean) {
        changeTvColor(tv_home_friend, focus)
        if (focus) {
            iv_home_friend.setImageResource(R.drawable.ic_main_2_achievement1)
        } else {
            iv_home_friend.setImageResource(R.drawable.ic_main_2_achievement2)
        }

    }

    private fun mineCheck(focus: Boolean) {
        changeTvColor(tv_mine_main, focus)
        if (focus) {
            iv_mine_main.setImageResource(R.drawable.ic_main_3_mine1)
        } else {
            iv_mine_main.setImageResource(R.drawable.ic_main_3_mine2)
        }

    }

    /**
     * Picks the accent color for the selected tab and the grey color otherwise. Omitting focus
     * gives grey.
     */
    private fun changeTvColor(tv: TextView, focus: Boolean = false) {
        tv.setTextColor(resources.getColor(if (focus) R.color.cMainButton else R.color.cFFB7BBC4))

    }

    /**
     * Makes both system bars fully transparent, then sets a light status bar that does not fit the
     * window. Content therefore draws behind it, and setNavigationBar adds the bottom inset.
     */
    private fun initStatusBarColor(position: Int) {
        UltimateBarX.with(this).transparent() // 透明（全透明）
            .applyStatusBar()

        UltimateBarX.get(this).transparent() // 透明（全透明）
            .applyNavigationBar()


        UltimateBarX.get(this)
            .config(
                BarConfig.newInstance()
                    .fitWindow(false)
                    .colorRes(R.color.transparent)
                    .light(true)
            )
            .applyStatusBar()

        setNavigationBar()
    }

    private fun setNavigationBar() {
        // With a navigation bar, pads the bottom of the root layout by the bar's height so content
        // clears the transparent bar. Without one, the padding is reset to 0.
        if (NavigationBarUtils.hasNavigationBar(this)) {
            KLog.e(" ImmersionBar.getNavigationBarHeight(this)= ${ImmersionBar.getNavigationBarHeight(this)}")
            rl_main_core.setPadding(0, 0, 0, ImmersionBar.getNavigationBarHeight(this))
        } else {
            rl_main_core.setPadding(0, 0, 0, 0)
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within WAIT_TIME exit the app. Example: a press at 10000 ms shows
            // the hint and stores 10000. A press at 11500 gives a gap of 1500, which is not over
            // 2000, so the app exits. A press at 12500 instead would show the hint again.
            if (System.currentTimeMillis() - exitTime > WAIT_TIME) {
                showToast("再按一次退出程序")
                exitTime = System.currentTimeMillis()

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    finishAffinity()
                }
                UenApp.exitApp()
            }

            // The back key is always consumed here, so the default back handling never finishes
            // this activity.
            return true
        }

        return super.onKeyDown(keyCode, event)
    }


    inner class PagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

        /**
         * Returns the shared instance from fragments rather than building a new one.
         */
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }
    }

    /**
     * Initialized when the activity object is built, before any key event can read it in
     * onKeyDown.
     */
    private val WAIT_TIME = 2000L

    /**
     * 强制离线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun forceOffLine(busEvent: String) {
        // Other string events on the bus are ignored.
        if ("forced_offline" == busEvent) {
            ++forcedOfflineCount
            // Later forced_offline events only bump the counter for this activity instance. They
            // do not repeat the cleanup or open another login screen.
            if (forcedOfflineCount == 1) {
                UenApp.cleanData()
                showToast("请重新登录")
                SpHelper.saveValue("token", "")
                SpHelper.saveValue("user_name", "")
                SpHelper.saveValue("user_phone", "")
                AppConfig.release()
                UenApp.removeAll()
                DataCacheManager.clear()
                //跳转到登录界面
                UenApp.getTopTask()?.startActivity<LoginActivity>()
            }

        }
    }


}
