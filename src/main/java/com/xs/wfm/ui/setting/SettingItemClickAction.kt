/*
 * Handles a tap on one settings row by comparing the row's title with localized resource strings
 * and starting the matching screen. Matching is done on displayed text, so the titles
 * SettingActivity puts into its ItemSettingBeans must come from these same resources. The
 * adapter's activity is used both to resolve the strings and to start each screen.
 */
package com.xs.wfm.ui.setting

import android.widget.LinearLayout
import android.widget.TextView
import com.xs.wfm.R
import com.xs.wfm.base.H5UrlRouter
import com.xs.wfm.base.UrlEnum
import com.xs.wfm.bean.ItemSettingBean
import com.xs.wfm.ui.setting.password.ChangePasswordActivity
import com.xs.wfm.ui.setting.password.SettingOrForgetPasswordActivity
import com.xs.wfm.webview.WfmWebviewActivity
import org.jetbrains.anko.startActivity

/**
 * Implements (LinearLayout) -> Unit so that an instance can be passed directly as a row's click
 * handler.
 */
internal class SettingItemClickAction(private val adapter: SettingTopAdapter, private val bean: ItemSettingBean, private val tvSettingContent: TextView) : (LinearLayout) -> Unit {

    override fun invoke(it: LinearLayout) {
        // The when checks branches from top to bottom and the first equal string wins. A title
        // that matches none of them does nothing.
        when (bean.settingTitle) {
            adapter.activity.resources.getString(R.string.setting_change_login_pwd) -> {
                adapter.activity.startActivity<ChangePasswordActivity>()
            }
            adapter.activity.resources.getString(R.string.setting_forget_money_pwd) -> {
                // All three money-password rows open SettingOrForgetPasswordActivity. Only the
                // TYPE_ value sent under KEY_SETTING_OR_FORGET_PASSWORD_TYPE differs between them.
                adapter.activity.startActivity<SettingOrForgetPasswordActivity>("KEY_SETTING_OR_FORGET_PASSWORD_TYPE" to SettingOrForgetPasswordActivity.TYPE_FORGET)
            }
            adapter.activity.resources.getString(R.string.setting_change_money_pwd) -> {
                adapter.activity.startActivity<SettingOrForgetPasswordActivity>("KEY_SETTING_OR_FORGET_PASSWORD_TYPE" to SettingOrForgetPasswordActivity.TYPE_CHANGE)
            }
            adapter.activity.resources.getString(R.string.setting_set_money_pwd) -> {
                adapter.activity.startActivity<SettingOrForgetPasswordActivity>("KEY_SETTING_OR_FORGET_PASSWORD_TYPE" to SettingOrForgetPasswordActivity.TYPE_SETTING)
            }
            adapter.activity.resources.getString(R.string.setting_privacy_agreement) -> {
                // Opens the web view on the privacy-policy URL from H5UrlRouter. The title bar is
                // shown and uses the same localized title.
                adapter.activity.startActivity<WfmWebviewActivity>("url" to H5UrlRouter.url(UrlEnum.PRIVACY_POLICY), "show_title_bar" to true, "SHOW_TITLE_CONTENT" to adapter.activity.resources.getString(R.string.setting_privacy_agreement))
            }
            adapter.activity.resources.getString(R.string.setting_privacy_agreement2) -> {
                adapter.activity.startActivity<AgreementActivity>()
            }
            adapter.activity.resources.getString(R.string.setting_user_agreement) -> {
                adapter.activity.startActivity<WfmWebviewActivity>("url" to H5UrlRouter.url(UrlEnum.USER_AGREEMENT), "show_title_bar" to true, "SHOW_TITLE_CONTENT" to adapter.activity.resources.getString(R.string.setting_user_agreement))
            }
            // The version row matches but deliberately does nothing.
            adapter.activity.resources.getString(R.string.setting_app_version) -> {
            }
            adapter.activity.resources.getString(R.string.setting_logout) -> {
                // Logout only opens the confirmation dialog. Any further action comes from that
                // dialog's buttons.
                adapter.activity.exitDialog()
            }
        }
    }
}
