package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.bean.TbAgentStarActivity
import com.xs.wfm.util.ext.changeForegroundColor2

class PromoteSuccessDialogBinder(val fragment: HomeFragmentV2, val starActivity: TbAgentStarActivity?) :
    Function2<Dialog, View, Unit> {
    override fun invoke(dialog: Dialog, view: View) {
        // With validLvl 3 this gives "LV3" and the title "恭喜您成功晋级LV3级", with "LV3" passed as the
        // part to recolor. If validLvl is null, levelText is just "LV".
        val levelText = "LV" + (starActivity?.agentStarChangeLog?.validLvl ?: "")
        val fulltext = "恭喜您成功晋级${levelText}级"
        view.findViewById<TextView>(R.id.tvDialogTextTitle).changeForegroundColor2(
            fulltext, levelText, R.color.cEF4614

        )
        view.findViewById<TextView>(R.id.tvPromoteDetail).click(PromoteSuccessLaxinListener(this, dialog))

        view.findViewById<TextView>(R.id.tvDialogPromoteSuccessInfo).click(PromoteSuccessViewListener(this, dialog))

        view.findViewById<ImageView>(R.id.ivClose).click(PromoteSuccessCloseListener(dialog))

    }
}
