/*
 * Sets up the three options of the expiry bottom dialog. Each of the two shown handlers closes
 * dialog d and then writes its outcome to the activity's tv_id_end_time view.
 */
package com.xs.wfm.ui.agent.small

import android.view.View
import android.widget.TextView
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.widget.BottomDialog
import org.jetbrains.anko.find

/**
 * 有效期选择弹框初始化器
 */
class ExpiryTimeDialogInitializer(
    private val activity: AgentSmallAuthActivity
) : (BottomDialog, View) -> Unit {
    
    override fun invoke(d: BottomDialog, v: View) {
        v.find<TextView>(R.id.idValidityPeriodOption).click(ExpiryOptionClickListener(d))
        
        // tv_v1 passes the end-time view to pickDateDialog, so the chosen date lands there. tv_v2
        // instead writes the fixed long-term text into the same view.
        v.find<TextView>(R.id.tv_v1).click {
            d.dismiss()
            activity.findViewById<TextView>(R.id.tv_id_end_time).apply {
                activity.pickDateDialog(this, "失效时间")
            }
        }
        
        v.find<TextView>(R.id.tv_v2).click {
            d.dismiss()
            activity.findViewById<TextView>(R.id.tv_id_end_time).apply {
                setText("长期")
            }
        }
    }
}
