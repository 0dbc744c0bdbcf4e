/*
 * Builds the settings screen's row list from a withdraw-password query and shows it in a
 * RecyclerView. Each onResume calls checkIsWithDrawPwd, which clears settingItemList and refills
 * it. Which rows appear depends on isSalesmanRole() and on whether the call succeeds or reports a
 * status. The filled list then goes to adapterTop, which was attached to rv_setting in initView.
 * exitDialog is the confirmation step used by the logout row's click action.
 */
package com.xs.wfm.ui.setting

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.xs.template.base.UenBaseActivity
import com.xs.template.config.AppConfig
import com.xs.template.ext.apiCall
import com.xs.template.ext.click
import com.xs.template.utils.KLog
import com.xs.wfm.R
import com.xs.wfm.bean.ItemSettingBean
import com.xs.wfm.net.XsApiRepository
import com.xs.wfm.util.isSalesmanRole
import com.xs.wfm.widget.CommonDialog
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : UenBaseActivity() {
    // Shared by every branch of checkIsWithDrawPwd. Each branch clears it first, so repeated
    // resumes rebuild the list instead of appending duplicate rows.
    private var settingItemList: MutableList<ItemSettingBean> = ArrayList()
    private val repoRepository: XsApiRepository = XsApiRepository()
    // The adapter is built with this activity, so row clicks can reach back to it (for example, to
    // call exitDialog).
    private val adapterTop = SettingTopAdapter(this)

    override fun bindLayout(): Int {
        return R.layout.activity_setting
    }

    // Only the title and an empty list are set up here. Rows arrive once onResume triggers the
    // query.
    override fun initView() {
        setTitleText("设置")
        initRecyclerView()
    }

    /**
     * 根据接口判断显示哪个修改密码
     */
    private fun checkIsWithDrawPwd() {
        // The second lambda builds rows after the query succeeds. The third gets a status string
        // and handles only "N" and "Y".
        apiCall(false, false, { repoRepository.isWithDrawPwd() }, {
            settingItemList.clear()
            // For the salesman role, every outcome gives the same 4 rows: login password,
            // agreement, version, logout.
            if (isSalesmanRole()){
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_login_pwd)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_privacy_agreement2)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_app_version), settingValue = "V" + AppConfig.clientVersion, hasSwitch = false, hasArrow = true))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_logout), hasSwitch = false, isRed = true))
            } else {
                // On success, the non-salesman list has 7 rows and shows all three money-password
                // entries: forget, change and set.
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_login_pwd)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_forget_money_pwd)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_money_pwd), isCentered = false))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_set_money_pwd)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_privacy_agreement2)))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_app_version), settingValue = "V" + AppConfig.clientVersion, hasSwitch = false, hasArrow = true))
                settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_logout), hasSwitch = false, isRed = true))
            }
            adapterTop.setData(settingItemList)
        }
            , { status ->
                KLog.e("需要根据接口状态进行判断" + status)
                // Any status other than "N" or "Y" only logs. The list and adapter keep whatever
                // they showed before.
                when (status) {
                    "N" -> {
                        settingItemList.clear()
                        if (isSalesmanRole()){
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_login_pwd)))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_privacy_agreement2)))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_app_version), settingValue = "V" + AppConfig.clientVersion, hasSwitch = false, hasArrow = true))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_logout), hasSwitch = false, isRed = true))
                        } else {
                            // With "N", there are 5 rows. Only "set money password" is offered,
                            // without forget or change.
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_login_pwd)))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_set_money_pwd)))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_privacy_agreement2)))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_app_version), settingValue = "V" + AppConfig.clientVersion, hasSwitch = false, hasArrow = true))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_logout), hasSwitch = false, isRed = true))
                        }
                        adapterTop.setData(settingItemList)
                    }
                    "Y" -> {
                        settingItemList.clear()
                        if (isSalesmanRole()){
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_login_pwd)))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_privacy_agreement2)))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_app_version), settingValue = "V" + AppConfig.clientVersion, hasSwitch = false, hasArrow = true))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_logout), hasSwitch = false, isRed = true))
                        } else {
                            // With "Y", there are 6 rows. Forget and change are offered, without
                            // set.
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_login_pwd)))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_forget_money_pwd)))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_change_money_pwd), isCentered = false))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_privacy_agreement2)))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_app_version), settingValue = "V" + AppConfig.clientVersion, hasSwitch = false, hasArrow = true))
                            settingItemList.add(ItemSettingBean(resources.getString(R.string.setting_logout), hasSwitch = false, isRed = true))
                        }
                        adapterTop.setData(settingItemList)
                    }
                }
            })
    }

    private fun initRecyclerView() {
        // The default LinearLayoutManager stacks the rows vertically.
        rv_setting.layoutManager = LinearLayoutManager(this)
        rv_setting.adapter = adapterTop
    }

    // Internal so SettingItemClickAction in the same module can open it from the logout row. The
    // dismiss and submit buttons get the handlers returned by dismissClick(dialog) and
    // logoutClick(this, dialog).
    internal fun exitDialog() {
        CommonDialog(this, R.style.UenCommonDialog, R.layout.hint_exit).handle { dialog, view ->
            view.findViewById<TextView>(R.id.tv_dismiss).click(dismissClick(dialog))
            view.findViewById<TextView>(R.id.tv_submit).click(logoutClick(this, dialog))
        }.show()
    }

    // Reads this app's version code from the PackageManager entry for its own package name.
    private fun getAppVersionCode(context: Context): Long {
        var appVersionCode: Long = 0
        try {
            val packageInfo = context.applicationContext
                .packageManager
                .getPackageInfo(context.packageName, 0)
            // From API 28 (P), longVersionCode gives the full 64-bit code. Older versions only
            // have the int versionCode, which is widened to Long.
            appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package lookup throws NameNotFoundException, the error is logged and 0 is
            // returned.
            KLog.e("", e.message)
        }
        return appVersionCode
    }

    override fun onResume() {
        super.onResume()
        // Querying on every resume refreshes the rows when the user comes back from another
        // screen, such as a money-password screen.
        checkIsWithDrawPwd()
    }
}
