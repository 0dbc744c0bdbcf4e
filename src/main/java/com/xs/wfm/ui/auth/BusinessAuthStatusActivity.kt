/*
 * Shows the result of an enterprise certification, chosen by the status string in the launching
 * intent. Each known code sets the headline, the icon, the secondary text and the bottom button's
 * action. Any other value, including a missing extra, is shown as success. Only the failure case
 * shows the reason extra, and only there does the button open BusinessAuthActivityV2 to resubmit.
 * Every other case just closes the screen.
 */
package com.xs.wfm.ui.auth

import android.widget.ImageView
import android.widget.TextView

import com.kproduce.roundcorners.RoundButton
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity

import org.jetbrains.anko.startActivity

class BusinessAuthStatusActivity : UenLoadingActivity() {
    companion object {
        /**
         * Intent extra keys read in initView; callers must put the status as a String, not an Int.
         */
        const val STATUS = "status"
        const val REASON = "reason"

        //审核状态  0:审核通过，1审核中，2审核失败
        const val SUCCESS = "0"
        const val REVIEW = "1"
        const val FAIL = "2"
    }

    override fun initView() {


        setTitleText("企业认证")
        val status = intent?.getStringExtra(STATUS)
        // A missing reason becomes empty, so the failure text then shows only the label.
        val reason = intent?.getStringExtra(REASON) ?: ""

        // Example: "1" selects REVIEW, while null or "3" falls through to else.
        when (status) {
            SUCCESS -> {
                findViewById<TextView>(R.id.tv_auth_status).text = "企业认证成功"
                //隐藏第二个文本框
                findViewById<TextView>(R.id.tv_desc_auth_status).hide()
                //图片
                findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
                findViewById<RoundButton>(R.id.btn_auth_complete).click {
                    finish()
                }

            }

            // Review keeps the success icon and shows the secondary text with whatever its layout
            // supplies.
            REVIEW -> {
                findViewById<TextView>(R.id.tv_auth_status).text = "信息已提交成功"
                //第二个文本框
                findViewById<TextView>(R.id.tv_desc_auth_status).show()
                //图片
                findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
                findViewById<RoundButton>(R.id.btn_auth_complete).click {
                    finish()
                }

            }
            FAIL -> {
                findViewById<TextView>(R.id.tv_auth_status).text = "审核失败"
                //图片
                findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_fail)
                //原因
                findViewById<TextView>(R.id.tv_desc_auth_status).text = "原因：$reason"
                //重新审核
                findViewById<RoundButton>(R.id.btn_auth_complete).click {
                    // Finishing after the launch keeps this screen off the back stack behind the
                    // form.
                    startActivity<BusinessAuthActivityV2>()
                    finish()
                }
            }
            else -> {
                //没有状态默认成功
                findViewById<TextView>(R.id.tv_auth_status).text = "企业认证成功"
                //隐藏第二个文本框
                findViewById<TextView>(R.id.tv_desc_auth_status).hide()
                //图片
                findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
                findViewById<RoundButton>(R.id.btn_auth_complete).click {
                    finish()
                }

            }
        }

    }

    override fun bindLayout(): Int = R.layout.activity_auth_status
}
