package com.xs.wfm.ui.setting

import android.app.Dialog
import android.widget.TextView
import com.xs.template.UenApp
import com.xs.template.config.AppConfig
import com.xs.template.utils.SpHelper
import com.xs.wfm.base.DataCacheManager
import com.xs.wfm.ui.login.LoginActivity
import org.jetbrains.anko.startActivity

/**
 * 退出登录弹窗：取消
 */
internal fun dismissClick(dialog: Dialog): (TextView) -> Unit = { dialog.dismiss() }

/**
 * 退出登录弹窗：确定。清除本地登录信息，关闭所有页面后打开登录页
 */
internal fun logoutClick(activity: SettingActivity, dialog: Dialog): (TextView) -> Unit = {
    dialog.dismiss()
    UenApp.cleanData()
    SpHelper.saveValue("token", "")
    SpHelper.saveValue("refresh_token", "")
    SpHelper.saveValue("user_phone", "")
    AppConfig.release()
    DataCacheManager.clear()
    UenApp.removeAll()
    activity.startActivity<LoginActivity>()
}
