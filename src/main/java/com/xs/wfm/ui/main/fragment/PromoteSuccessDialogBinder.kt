package com.xs.wfm.ui.main.fragment

import android.app.Dialog
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.bean.TbAgentStarActivity
import com.xs.wfm.util.ext.changeForegroundColor2

class PromoteSuccessDialogBinder(val fragment: HomeFragmentV2, val activity: TbAgentStarActivity?) :
    Function2<Dialog, View, Unit> {
    override fun invoke(dialog: Dialog, view: View) {
        // With validLvl 3 this gives "LV3" and the title "恭喜您成功晋级LV3级", with "LV3" passed as the
        // part to recolor. If validLvl is null, str is just "LV".
        val str = "LV" + (activity?.agentStarChangeLog?.validLvl ?: "")
        val fulltext = "恭喜您成功晋级${str}级"
        (view.findViewById<View>(R.id.tvDialogTextTitle) as TextView).changeForegroundColor2(
            fulltext, str, R.color.cEF4614

        )
        (view.findViewById<View>(R.id.tvPromoteDetail) as TextView).click(PromoteSuccessLaxinListener(this, dialog))

        (view.findViewById<View>(R.id.tvDialogPromoteSuccessInfo) as TextView).click(PromoteSuccessViewListener(this, dialog))

        (view.findViewById<View>(R.id.ivClose) as ImageView).click(PromoteSuccessCloseListener(dialog))

    }
}
