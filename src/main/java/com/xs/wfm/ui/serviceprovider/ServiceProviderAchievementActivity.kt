/*
 * Reuses AchievementActivity with performanceType "3" and its own title, then adds an agent
 * header. After the base setup, queryAgentInfo fills in the name, level and subordinate count and
 * makes llAgentInfo visible.
 */
package com.xs.wfm.ui.serviceprovider

import android.view.View
import android.widget.TextView
import com.xs.wfm.R
import com.xs.wfm.ui.achievement.AchievementActivity

/**
 * 服务商业绩（一级网点可见）：代理商等级与下级服务商数，按月的激活业务经理团队绩效及各下级服务商明细
 */
class ServiceProviderAchievementActivity : AchievementActivity() {

    override val performanceType = "3"

    override val screenTitle = "服务商业绩"

    override fun initView() {
        super.initView()
        viewModel.queryAgentInfo {
            findViewById<View>(R.id.llAgentInfo).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvAgentName).text = it?.orgName
            // An orgLevel of 2 gives "2级网点". A null level or null reply leaves the text null,
            // while a null count on the next line shows "0".
            findViewById<TextView>(R.id.tvAgentLevel).text = it?.orgLevel?.let { lvl -> "${lvl}级网点" }
            findViewById<TextView>(R.id.tvSubAgentCount).text = "下级服务商 ${it?.subAgentCount ?: "0"} 家"
        }
    }
}
