/*
 * Binds home menu entries to icon-and-label cells and routes taps by menu name and status. The
 * 业务员管理 entry opens SalesmanActivity. Entries with menuStatus "1" open menuLink in
 * WfmWebviewActivity, and all others show the function_is_develop string as an info toast.
 */
package com.xs.wfm.ui.main.fragment

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.showImage
import com.xs.template.ext.showToast
import com.xs.template.widget.CustomToast
import com.xs.wfm.R
import com.xs.wfm.bean.HomeMenuData
import com.xs.wfm.ui.salesman.SalesmanActivity
import com.xs.wfm.webview.WfmWebviewActivity
import org.jetbrains.anko.startActivity

class TopMenuAdapter(private val fragment: HomeFragmentV2) : BaseAdapter<HomeMenuData>() {
    override fun getLayoutId(viewType: Int) = R.layout.item_home_top
    override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, menuData: HomeMenuData) {
        val view = holder.getView<ImageView>(R.id.iv_mine_item)
        // The remote icon is loaded first, with ic_default_pic as fallback. For 业务员管理, a non-null
        // menuLocalIcon then replaces it.
        view?.showImage(menuData.menuIcon, R.drawable.ic_default_pic)
        if (menuData.menuName == "业务员管理") {
            menuData.menuLocalIcon?.let {
                view?.setImageResource(it)
            }
        }
        holder.getView<TextView>(R.id.tv_mine_item)?.apply {
            text = menuData.menuName
        }
        holder.getView<LinearLayout>(R.id.ll_mine_item)?.click {
            // The name check comes first, so 业务员管理 opens SalesmanActivity whatever its menuStatus
            // is.
            when {
                menuData.menuName == "业务员管理" -> {
                    fragment.activity?.startActivity<SalesmanActivity>()
                }
                menuData.menuStatus == "1" -> {
                    // The title bar is always off here, and the menu name is the title.
                    // statusBarColor is "#F66954" only for the 收款机具 entry and an empty string for
                    // every other entry.
                    fragment.activity?.startActivity<WfmWebviewActivity>(
                        "url" to menuData.menuLink,
                        "show_title_bar" to false,
                        "SHOW_TITLE_CONTENT" to menuData.menuName,
                        "statusBarColor" to (if (menuData.menuName == "收款机具") "#F66954" else "")
                    )
                }
                else -> {
                    showToast(fragment.getString(R.string.function_is_develop), CustomToast.INFO)
                }
            }
        }
    }

}
