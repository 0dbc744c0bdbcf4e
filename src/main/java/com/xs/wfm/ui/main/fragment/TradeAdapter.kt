/*
 * Binds trade summary cards, each showing a title, today and yesterday values and a tip. The card
 * background is blue when type is "01" and yellow otherwise. The tip is made invisible when
 * isSalesmanRole() is true.
 */
package com.xs.wfm.ui.main.fragment

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.xs.template.base.BaseAdapter
import com.xs.wfm.R
import com.xs.wfm.bean.HomeTradeInfo
import com.xs.wfm.util.isSalesmanRole

class TradeAdapter : BaseAdapter<HomeTradeInfo>() {
    override fun getLayoutId(viewType: Int) = R.layout.item_home_trade
    override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, info: HomeTradeInfo) {
        // Every view below is reached through a safe call, so a missing view is simply skipped.
        val ll_bg = holder.getView<LinearLayout>(R.id.ll_trade_item)
        val tv_today_title = holder.getView<TextView>(R.id.home_trade_tv_today_title)
        val tv_today_number = holder.getView<TextView>(R.id.home_trade_tv_today_number)
        val tv_yesterday_title_number = holder.getView<TextView>(R.id.home_trade_tv_yesterday_title_number)
        val tv_tips = holder.getView<TextView>(R.id.home_trade_tv_tips)

        if(info.type == "01"){
            ll_bg?.setBackgroundResource(R.drawable.ic_home_trade_bg_blue)
        }else{
            ll_bg?.setBackgroundResource(R.drawable.ic_home_trade_bg_yellow)
        }
        tv_today_title?.text = info.title
        tv_today_number?.text = info.todayValue
        tv_yesterday_title_number?.text = info.yesterdayValue
        tv_tips?.text = info.tips

        // Both branches set visibility, so a reused holder never keeps the previous row's state.
        // INVISIBLE, unlike GONE, keeps the tip's space, so the card layout stays the same for
        // both roles.
        if(isSalesmanRole()){
            tv_tips?.visibility = View.INVISIBLE
        }else{
            tv_tips?.visibility = View.VISIBLE
        }
    }
}
