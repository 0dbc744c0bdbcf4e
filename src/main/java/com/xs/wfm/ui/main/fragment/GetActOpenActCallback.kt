/*
 * Handles the open-activity result: when flag is "Y" the bean is handed to the fragment's
 * notActivity, otherwise both activity panels are hidden.
 */
package com.xs.wfm.ui.main.fragment

import com.kproduce.roundcorners.RoundLinearLayout
import com.xs.template.ext.hide
import com.xs.wfm.R
import com.xs.wfm.bean.OpenActBean

class GetActOpenActCallback(private val fragment: HomeFragmentV2) : Function1<OpenActBean?,Unit> {

    override fun invoke(bean: OpenActBean?){
        // A null bean never equals "Y", so flag being true means bean is non-null and the !! below
        // cannot throw.
        val flag = bean?.flag == "Y"
        if (flag) {
            fragment.notActivity(bean!!)
        } else {
            fragment.requireView().findViewById<RoundLinearLayout>(R.id.ll_not_activity).hide()
            fragment.requireView().findViewById<RoundLinearLayout>(R.id.ll_activity).hide()
        }
    }
}
