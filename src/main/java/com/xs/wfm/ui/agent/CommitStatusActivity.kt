/*
 * Shows the result screen after a merchant submission. It reads the title, status and shopId from
 * the launching intent and sets the screen title. It then fills in the status text, description,
 * icon and button according to the status code. The SMALL and COMPANY codes leave the layout
 * untouched. CHANGE, INDIVIDUAL and any other value all set the same status text and success icon,
 * and differ only in the description and the button action.
 */
package com.xs.wfm.ui.agent

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.kproduce.roundcorners.RoundButton
import com.xs.template.ext.click
import com.xs.template.ext.hide
import com.xs.template.ext.show
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity

class CommitStatusActivity : UenLoadingActivity() {

    /**
     * Intent extra keys, plus the status codes expected under STATUS; callers must pass the codes
     * as strings.
     */
    companion object {
        const val TITLE: String = "title"
        const val STATUS: String = "status"
        const val SMALL: String = "0"
        const val COMPANY: String = "1"
        const val CHANGE: String = "2"
        const val INDIVIDUAL: String = "3"
    }

    private var status = ""
    private var shopId = ""


    override fun bindLayout(): Int = R.layout.activity_commit_status
    //商户开通
    @SuppressLint("SetTextI18n")
    override fun initView()  {
        val title = intent?.getStringExtra(TITLE) ?: ""
        status = intent?.getStringExtra(STATUS) ?: ""
        // Read under the literal key shopId, which has no constant in the companion.
        shopId = intent?.getStringExtra("shopId") ?: ""

        //不允许滑动退出
        setSwipeBackEnable(false)
        // An empty or missing title falls back to the default heading.
        if (title.isNotEmpty()) {
            setTitleText(title)
        } else {
            setTitleText("商户信息")
        }
        // Matched as strings, so a missing or unknown status, such as an empty one, falls to the
        // else branch.
        when (status) {
            SMALL -> {
            }

            COMPANY -> {

            }

            CHANGE -> {
                findViewById<TextView>(R.id.tv_auth_status).text = "商户开通"
                findViewById<TextView>(R.id.tv_desc_auth_status).show()
                findViewById<TextView>(R.id.tv_desc_auth_status).text =
                   "平台审核预计1-3个工作日，审核通过后请告知商户登录海科云进行人脸验证完成商家服务开通。"
                findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
                findViewById<RoundButton>(R.id.btn_auth_complete).click {
                    finish()
                }

            }

            INDIVIDUAL -> {
                findViewById<TextView>(R.id.tv_auth_status).text = "商户开通"
                findViewById<TextView>(R.id.tv_desc_auth_status).show()
                findViewById<TextView>(R.id.tv_desc_auth_status).text =
                    "平台审核预计1-3个工作日，审核通过后请告知商户登录海科云进行人脸验证完成商家服务开通。"
                findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
                findViewById<RoundButton>(R.id.btn_auth_complete).click {
                }

            }

            else -> {
                findViewById<TextView>(R.id.tv_auth_status).text = "商户开通"
                // Hidden in this branch, while CHANGE and INDIVIDUAL show it with the review
                // notice.
                findViewById<TextView>(R.id.tv_desc_auth_status).hide()
                findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
                findViewById<RoundButton>(R.id.btn_auth_complete).click {
                    finish()
                }

            }
        }
    }

    override fun back(view: View) {
        super.back(view)

    }

}
