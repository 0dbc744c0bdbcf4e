/*
 * Builds the achievement screen: a paged view of performance pages with a dot indicator, data
 * tiles that each open an analysis, achievement or web screen, and sections whose visibility
 * depends on the user's role. initView collects the dots, sets up the pager, then wires the tile
 * clicks and applies the role visibility. The dots must be in mDot before any page change, because
 * the page listener only reads that list. Service-provider users see every section, with the
 * service-provider section shown only at org level 1. Salesmen lose the function sections and the
 * binding tile, and any other role keeps the visibility the layout declares.
 */
package com.xs.wfm.ui.main.fragment

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.talnevel.utilslib.widget.common.UenViewPager
import com.xs.template.base.BaseFragment
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.ui.achievement.AchievementActivity
import com.xs.wfm.ui.merchant.MerchantDataAnalysisActivity
import com.xs.wfm.ui.serviceprovider.ServiceProviderAchievementActivity
import com.xs.wfm.util.isOrgLvl1
import com.xs.wfm.util.isSalesmanRole
import com.xs.wfm.util.isServiceProviderRole
import com.xs.wfm.webview.WfmWebviewActivity
import org.jetbrains.anko.startActivity

/**
 * 业绩
 */
class AchievementFragment : BaseFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_achievement

    /**
     * Indicator dots in page order; dot i is highlighted when page i is selected, so the list
     * order must match the pager's page order.
     */
    val mDot: ArrayList<ImageView> = ArrayList()

    override fun initView(view: View) {
        // A recreated view brings new dots, so the old ones go first.
        mDot.clear()
        mDot.add(requireView().findViewById<ImageView>(R.id.dot_first))
        mDot.add(requireView().findViewById<ImageView>(R.id.dot_second))
        //创建ViewPager的适配器并且设置给它
        initViewPager()

        requireView().findViewById<LinearLayout>(R.id.jiaoyielayout).click {
            val intent = Intent()
            intent.setClass(requireActivity(), MerchantDataAnalysisActivity::class.java)
            // The four data tiles open the same analysis screen and differ only in the "type"
            // extra, 0, 1, 2 and 3 in the order the tiles are wired here.
            intent.putExtra("type", 0)
            requireActivity().startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.jiaoyibishulayout).click {
            val intent = Intent()
            intent.setClass(requireActivity(), MerchantDataAnalysisActivity::class.java)
            intent.putExtra("type", 1)
            requireActivity().startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.yonghuxinzenglayout).click {
            val intent = Intent()
            intent.setClass(requireActivity(), MerchantDataAnalysisActivity::class.java)
            intent.putExtra("type", 2)
            requireActivity().startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.bangdingcishulayout).click {
            val intent = Intent()
            intent.setClass(requireActivity(), MerchantDataAnalysisActivity::class.java)
            intent.putExtra("type", 3)
            requireActivity().startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_direct_business_achievement).click {
            val intent = Intent()
            intent.setClass(requireActivity(), AchievementActivity::class.java)
            // Direct and team achievement open the same AchievementActivity and are told apart by
            // ACHIEVEMENT_ACTIVITY_KEY_TYPE, 1 or 2.
            intent.putExtra("ACHIEVEMENT_ACTIVITY_KEY_TYPE", 1)
            requireActivity().startActivity(intent)
        }

        requireView().findViewById<LinearLayout>(R.id.ll_team_achievement).click {
            val intent = Intent()
            intent.setClass(requireActivity(), AchievementActivity::class.java)
            intent.putExtra("ACHIEVEMENT_ACTIVITY_KEY_TYPE", 2)
            requireActivity().startActivity(intent)
        }

        // Opens the salesman achievement page in the in-app web view, using the URL that
        // H5UrlRouter returns for SALESMAN_ACHIEVEMENT.
        requireView().findViewById<LinearLayout>(R.id.ll_salesman_achievement).click {
            requireActivity().startActivity<WfmWebviewActivity>(
                "url" to H5UrlRouter.url(
                    UrlEnum.SALESMAN_ACHIEVEMENT
                )
            )
        }

        // The service-provider check comes first, so a user who matches both roles gets the
        // service-provider layout.
        if (isServiceProviderRole()) {
            requireView().findViewById<LinearLayout>(R.id.ll_direct_business).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_team).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_salesman).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.bangdingcishulayout).visibility = View.VISIBLE
            // Only org level 1 service providers see the service-provider section; the else branch
            // sets GONE, so the section stays hidden whatever the layout declares.
            if (isOrgLvl1()) {
                requireView().findViewById<LinearLayout>(R.id.ll_service_provider).visibility = View.VISIBLE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_service_provider).visibility = View.GONE
            }
        } else if (isSalesmanRole()) {
            //如果是业务员，隐藏所有功能板块
            requireView().findViewById<LinearLayout>(R.id.ll_function_achievement).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_direct_business).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_team).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_salesman).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_service_provider).visibility = View.GONE
            //业务员隐藏用户绑定信息，但是是INVISIBLE而非GONE
            // INVISIBLE, unlike GONE, keeps the binding tile's space, so the remaining tiles stay
            // where they are.
            requireView().findViewById<LinearLayout>(R.id.bangdingcishulayout).visibility = View.INVISIBLE
        }

        requireView().findViewById<LinearLayout>(R.id.ll_service_provider_achievement).click {
            // Opens the service-provider achievement screen with no extras.
            requireActivity().startActivity<ServiceProviderAchievementActivity>()
        }
    }

    private fun initViewPager() {
        // Using the child fragment manager ties the page fragments to this fragment's lifecycle
        // rather than to the activity's.
        requireView().findViewById<UenViewPager>(R.id.vpAchievement).adapter = PerformanceAdapter(childFragmentManager)
        // With offscreenPageLimit 2, up to two pages on each side of the current one stay alive,
        // so switching pages does not rebuild them.
        requireView().findViewById<UenViewPager>(R.id.vpAchievement)?.offscreenPageLimit = 2
        requireView().findViewById<UenViewPager>(R.id.vpAchievement)?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                // Redraws every dot: the one whose index equals the selected position gets the
                // chosen icon and all others the normal one. For example, position 1 with two dots
                // marks dot_second as chosen and dot_first as normal. A position past the end of
                // the list marks no dot as chosen.
                for (i in 0 until mDot.size) {
                    if (position == i) {
                        mDot[i].setImageResource(R.drawable.icon_banner_choose)
                    } else {
                        mDot[i].setImageResource(R.drawable.icon_banner_normal)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }
}
