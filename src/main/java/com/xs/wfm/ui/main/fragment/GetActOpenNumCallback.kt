/*
 * Passes the open-count result, null included, unchanged to the fragment's yesOpenNumActivity.
 */
package com.xs.wfm.ui.main.fragment

import com.xs.wfm.bean.OpenNumDataBean

class GetActOpenNumCallback(private val fragment: HomeFragmentV2) : Function1<OpenNumDataBean?,Unit> {

    override fun invoke(bean: OpenNumDataBean?){
        fragment.yesOpenNumActivity(bean)
    }
}
