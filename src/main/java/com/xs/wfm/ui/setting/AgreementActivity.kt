/*
 * Opens the user agreement or privacy policy in WfmWebviewActivity. Each entry row passes its
 * UrlEnum and title resource to open.
 */
package com.xs.wfm.ui.setting

import com.xs.template.ext.click
import com.xs.wfm.R
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UenLoadingActivity
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.webview.WfmWebviewActivity
import kotlinx.android.synthetic.main.activity_agreement.*
import org.jetbrains.anko.startActivity

/**
 * 协议与政策：用户协议、隐私政策两个 H5 页面的入口
 */
class AgreementActivity : UenLoadingActivity() {

    override fun bindLayout(): Int = R.layout.activity_agreement

    override fun initView() {
        setTitleText(getString(R.string.setting_privacy_agreement2))
        tv_user_agreement.click { open(UrlEnum.USER_AGREEMENT, R.string.setting_user_agreement) }
        tv_privacy_agreement.click { open(UrlEnum.PRIVACY_POLICY, R.string.setting_privacy_agreement) }
    }

    /**
     * H5UrlRouter resolves the URL for the enum. The URL, the title-bar flag and the resolved
     * title string travel as intent extras under the keys url, show_title_bar and
     * SHOW_TITLE_CONTENT, which have to match what WfmWebviewActivity looks up.
     */
    private fun open(urlEnum: UrlEnum, titleRes: Int) {
        startActivity<WfmWebviewActivity>(
            "url" to H5UrlRouter.url(urlEnum),
            "show_title_bar" to true,
            "SHOW_TITLE_CONTENT" to getString(titleRes)
        )
    }
}
