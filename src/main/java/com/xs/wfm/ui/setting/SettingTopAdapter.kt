/*
 * Binds ItemSettingBean rows of the settings list. Each row shows the title, colored by isRed, the
 * value text and an optional arrow. The whole row, as a LinearLayout, gets a
 * SettingItemClickAction built from the adapter, the bean and the value TextView.
 */
package com.xs.wfm.ui.setting

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.xs.template.base.BaseAdapter
import com.xs.template.ext.click
import com.xs.template.ext.takeColor
import com.xs.wfm.R
import com.xs.wfm.bean.ItemSettingBean

/**
 * 设置页列表：标题（isRed 时为红色）、右侧内容 settingValue、箭头；点击由 SettingItemClickAction 按标题分发
 */
class SettingTopAdapter(val activity: SettingActivity) : BaseAdapter<ItemSettingBean>() {

    override fun getLayoutId(viewType: Int): Int = R.layout.item_setting_top

    override fun onBindViewHolderImpl(holder: BaseViewHolder, position: Int, t: ItemSettingBean) {
        val tvSettingTitle = holder.getView<TextView>(R.id.tvSettingTitle)
        val tvSettingContent = holder.getView<TextView>(R.id.tvSettingContent)
        tvSettingTitle.text = t.settingTitle
        // Color is set on every bind because row views are reused; a red row reused for a normal
        // item would otherwise stay red.
        tvSettingTitle.setTextColor(activity.takeColor(if (t.isRed) R.color.cFF3546 else R.color.c242424))
        // A null value becomes an empty string, so a reused row does not keep the previous row's
        // text.
        tvSettingContent.text = t.settingValue ?: ""
        // GONE rather than INVISIBLE, so a row without an arrow gives up that space.
        holder.getView<View>(R.id.ivSettingArrow).visibility = if (t.hasArrow) View.VISIBLE else View.GONE
        (holder.itemView as LinearLayout).click(SettingItemClickAction(this, t, tvSettingContent))
    }
}
