/*
 * Shows a fixed success screen: a success icon, a message that the information was submitted, and
 * a note that platform review will follow. The screen reads no extras and shows the same content
 * every time, and its button only finishes the activity.
 */
package com.xs.wfm.ui.auth

import android.widget.ImageView
import android.widget.TextView
import com.kproduce.roundcorners.RoundButton
import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.base.UenLoadingActivity

/**
 * 实名认证提交结果：信息已提交，等待平台审核
 */
class AuthStatusActivity : UenLoadingActivity() {

    override fun bindLayout(): Int = R.layout.activity_auth_status

    override fun initView() {
        setTitleText("实名认证")
        findViewById<ImageView>(R.id.iv_auth_status).setImageResource(R.drawable.ic_auth_success)
        findViewById<TextView>(R.id.tv_auth_status).text = "信息已提交成功"
        findViewById<TextView>(R.id.tv_desc_auth_status).text = "平台审核预计1-3个工作日，请耐心等待"
        findViewById<RoundButton>(R.id.btn_auth_complete).click {
            finish()
        }
    }
}
